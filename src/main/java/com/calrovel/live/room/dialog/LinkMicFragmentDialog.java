/*
 * Bottom dialog offering a link-mic button over a click area that fills the rest of its layout.
 * Tapping the area dismisses the dialog. Tapping the button notifies the registered listener and
 * then dismisses. onStart anchors the dialog at the bottom, makes it cancelable and removes
 * background dimming.
 */
package com.calrovel.live.room.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

@NBSInstrumented
public class LinkMicFragmentDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnStartLinkMicListener listener;

    View  clickView;
    ImageView linkMicButton;

    private void bindClicks() {
        clickView.setOnClickListener(this);
        linkMicButton.setOnClickListener(this);
    }

    @Override
    public void init() {
        // Assumes the view has been created, since getView() is used without a null check.
        linkMicButton = getView().findViewById(R.id.iv_video_linkmic);
        clickView = getView().findViewById(R.id.view_click);
        bindClicks();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()){
            case R.id.view_click:
                dismiss();
                break;
            case R.id.iv_video_linkmic:

                // Without a listener the tap does nothing and the dialog stays open.
                if(listener != null){
                    listener.onStartLinkMic();
                    dismiss();

                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gravity and cancelable are applied on every start, then the dim is cleared so the video
        // behind stays undimmed.
        applyGravityStyle(GravityEnum.Bottom);
        applyCancelable(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    /**
     * Must be set before the user taps the button, or the link-mic tap is ignored.
     */
    public void setOnStartLinkMicListener(OnStartLinkMicListener listener){
        this.listener = listener;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_dialog_linkmic_select;
    }
    public interface OnStartLinkMicListener{
        void onStartLinkMic();
    }
}
