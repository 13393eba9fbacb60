/*
 * Shows the task list in a single RecyclerView. The view is inflated and bound in onCreateView.
 * Every reload path calls loadTasks: the activity being created, the tab shown again, and a
 * RefreshTaskEvent. loadTasks fetches on the io thread and hands the reply to showTasks on the
 * main thread. showTasks builds a fresh pair of adapters each time and joins them, so nothing
 * carries over between loads.
 */
package com.galmetra.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.galmetra.bwguesssong.R;
import com.galmetra.adapter.recycler.DailyTaskAdapter;
import com.galmetra.adapter.recycler.PassTaskAdapter;
import com.galmetra.bean.Task;
import com.galmetra.event.RefreshTaskEvent;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.utils.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The "任务" tab: the sign-in row and the daily tasks, then the pass tasks, from fetchTaskList.
 * The list reloads whenever the tab is shown and after a task reward.
 */
public class TaskFragment extends MyFragment {
    /**
     * Filled by TaskFragment_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.task_recycler)
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTasks();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the switch to visible reloads; hiding leaves the list as it is.
        if (!hidden) {
            loadTasks();
        }
    }

    @Subscribe
    public void onRefreshTaskEvent(RefreshTaskEvent event) {
        // The event's content is not read; it only triggers a full reload.
        loadTasks();
    }

    private void loadTasks() {
        // Each call starts its own request and none is cancelled, so when several overlap, the
        // last reply to arrive sets the list; failures go to ToastUtils.showError.
        ApiClient.INSTANCE.getApiService().fetchTaskList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new RxActionSubscriber(this::showTasks, ToastUtils::showError));
    }

    private void showTasks(BaseResponseModel model) {
        Task task = (Task) model.getItems();
        // If items are missing, or the fragment was detached before the reply came, the current
        // list stays in place.
        if (task == null || getActivity() == null) {
            return;
        }
        DailyTaskAdapter dailyTaskAdapter = new DailyTaskAdapter(getActivity(), task.daily_task_list);
        // The sign-in row is added only when the reply has a sign_in_list; its title and sign_list
        // go in, with null as the third argument.
        if (task.sign_in_list != null) {
            dailyTaskAdapter.setSignInData(task.sign_in_list, task.sign_in_list.title, null, task.sign_in_list.sign_list);
        }
        PassTaskAdapter passTaskAdapter = new PassTaskAdapter(getActivity(), task.cg_task_list);
        passTaskAdapter.setCurrentTask(task);
        // ConcatAdapter lists the daily adapter's rows first, then the pass tasks.
        recyclerView.setAdapter(new ConcatAdapter(dailyTaskAdapter, passTaskAdapter));
    }
}
