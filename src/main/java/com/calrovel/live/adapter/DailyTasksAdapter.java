/*
 * Binds each daily task to a row: its description, its reward as "+N金币", a progress bar in
 * percent, and a claim button whose text and enabled state follow the status. Only a tap on a task
 * with status 1 reaches the listener. The task's inx, cate and coins are passed on unchanged.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.DailyTasksCommonModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Daily tasks: description, reward coins, progress, and a button by status: 0 unfinished, 1 ready
 * to claim (a tap asks the listener to claim it), 2 claimed.
 */
public class DailyTasksAdapter extends CommonAdapter<DailyTasksCommonModel> {
    /**
     * May be null, in which case taps do nothing.
     */
    private final drawLinstener listener;

    public interface drawLinstener {
        void submitTaskReward(int taskID, String cate, String coins);
    }

    public DailyTasksAdapter(Context context, int layoutId, List<DailyTasksCommonModel> datas, drawLinstener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final DailyTasksCommonModel task, int position) {
        holder.setText(R.id.tv_task_desc, task.getDesctxt());
        holder.setText(R.id.tv_task_coins, "+" + task.getCoins() + "金币");
        ProgressBar progressBar = holder.getView(R.id.pb_task_progress);
        // A maximum of 100 makes the progress value a percentage.
        progressBar.setMax(100);
        // The ratio is capped at 1 and then rounded: 0.456 gives 46, and 1.7 gives 100.
        progressBar.setProgress((int) Math.round(Math.min(1d, task.getRatio()) * 100));

        TextView drawButton = holder.getView(R.id.tv_task_draw);
        // Every status other than 1 or 2, including 0, shows as unfinished.
        switch (task.getStatus()) {
            case 1:
                drawButton.setText("领取");
                drawButton.setEnabled(true);
                break;
            case 2:
                drawButton.setText("已领取");
                drawButton.setEnabled(false);
                break;
            default:
                drawButton.setText("未完成");
                drawButton.setEnabled(false);
                break;
        }
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked again at tap time on the bound task, so only a claimable task
                // is submitted.
                if (task.getStatus() == 1 && listener != null) {
                    listener.submitTaskReward(task.getInx(), task.getCate(), task.getCoins());
                }
            }
        });
    }
}
