/*
 * Binds DownloadDialog's progress bar, percentage text and header image, and wires the retry and
 * close texts to its retry and close methods. unbind clears the fields and removes both listeners.
 */
package com.galmetra.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;

public class DownloadDialog_ViewBinding implements Unbinder {
  private DownloadDialog target;

  private View viewRetry;

  private View viewClose;

  public DownloadDialog_ViewBinding(DownloadDialog target) {
    // Lookups start from the dialog window's decor view, which contains the content only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadDialog_ViewBinding(final DownloadDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if a view is missing or of another type, naming the field in the
    // error.
    target.mUpdateProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'mUpdateProgressBar'", ProgressBar.class);
    target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mProgressTextView'", TextView.class);
    target.update_bg = Utils.findRequiredViewAsType(source, R.id.update_bg, "field 'update_bg'", ImageView.class);
    // The retry and close views are not stored on the dialog; they are kept here only so unbind
    // can detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'retry'");
    viewRetry = view;
    // Rapid repeat taps are debounced, so one double tap does not open the download URL twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadDialog target = this.target;
    // A second unbind throws rather than running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateProgressBar = null;
    target.mProgressTextView = null;
    target.update_bg = null;

    // Removing the listeners drops the views' references to the dialog through the anonymous
    // listeners.
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
