/*
 * Binds exchange options in a list view. Each row renders a shell amount and a coin amount through
 * HTML-formatted string resources. Taps on the exchange button are reported to the callback
 * together with the row's shell value.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.model.Shell2coinListModel;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class Shell2coinListAdapter extends CommonAdapter<Shell2coinListModel> {

    private CallBack callBack;

    public interface CallBack {
        void onExchangeClick(String num);
    }

    public Shell2coinListAdapter(Context context, int layoutId, List<Shell2coinListModel> datas, CallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final Shell2coinListModel model, int position) {
        TextView str_pearl = (TextView) holder.getView(R.id.strShell);
        // The value fills the placeholder in the string resource, and String.format throws if that
        // placeholder does not fit the value's type. Html.fromHtml then turns any markup in the
        // result into styled text.
        str_pearl.setText(Html.fromHtml(String.format(mContext.getString(R.string.shell_user_pearl), model.getShell())));

        TextView str_coins = (TextView) holder.getView(R.id.strCoins);
        // Same formatting path as the shell line, using the coin resource and the model's coin
        // value.
        str_coins.setText(Html.fromHtml(String.format(mContext.getString(R.string.shell_user_coins), model.getCoin())));

        holder.setOnClickListener(R.id.btnExchange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With a null callback, taps on the exchange button do nothing.
                if (callBack != null) {
                    // The shell value, not the coin value, is what the callback receives as num.
                    callBack.onExchangeClick(model.getShell());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }



}
