/*
 * Lists the reasons a user can give for disliking an ad and reports the chosen one. The
 * constructor flattens the given words, expanding any word that has second options into its leaf
 * options. MyDislikeAdapter shows that flat list in the list view declared by
 * getTTDislikeListViewIds. A tap dismisses the dialog and passes the FilterWord to the registered
 * OnDislikeItemClick.
 */
package com.galmetra.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.galmetra.bwguesssong.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onDislikeSelected(FilterWord filterWord);
    }

    private OnDislikeItemClick itemClickListener;
    /**
     * Set once in the constructor from flattenWords, so it holds only leaf words and is empty, not
     * null, for null input.
     */
    final List<FilterWord> filterWords;

    class MyDislikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new TextView is built for every row and convertview is not reused; the fixed padding
         * is in pixels.
         */
        @Override
        public View getView(int position, View convertview, ViewGroup parent) {

            FilterWord filterWord = (FilterWord) getItem(position);

            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);

            textView.setText(filterWord.getName());
            return textView;
        }
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        filterWords = flattenWords(words);
    }

    public void setItemClickListener(OnDislikeItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Recursive: a word with second options is replaced by its own flattened options, so [A, B{B1,
     * B2}] becomes [A, B1, B2] and parent B is never offered.
     */
    private List<FilterWord> flattenWords(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        if (words != null) {
            for (FilterWord word : words) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id matches the one returned by getTTDislikeListViewIds and must exist in the layout
        // from getLayoutId.
        TTDislikeListView dislikeListView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        dislikeListView.setAdapter(new MyDislikeAdapter());
        dislikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, so the listener runs once it has been asked to dismiss.
                dismiss();

                if (itemClickListener != null) {
                    FilterWord filterWord = null;
                    try {
                        // Any failure in the lookup or cast is swallowed and the listener receives
                        // null, so callers must accept a null word.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable e) {

                    }
                    itemClickListener.onDislikeSelected(filterWord);
                }
            }
        });
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Null passes no layout parameters of its own to the base dialog.
        return null;
    }


}
