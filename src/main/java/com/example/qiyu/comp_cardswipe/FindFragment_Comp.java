/*
 * Shows a stack of cards in a RecyclerView that is laid out by CardLayoutManager and swiped
 * through an ItemTouchHelper. Swipes, the three buttons, a shake and a blacklist dialog all act on
 * the card at currentPosition and report to a DataPresenterListener. The adapter, the touch
 * callback and the listeners all share one liveModels list, so a removal there changes what is
 * shown. pageIndex starts at 1 and is raised before each onStatusCode page request. A request is
 * sent 500 ms after the stack is swiped clear, or when removeTopCard empties the list.
 * setPresenter must be called before any swipe or click, because the listeners call presenter
 * directly.
 */
package com.example.qiyu.comp_cardswipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.qiyu.comp_cardswipe.adapter.FriendAdapter;
import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.example.qiyu.comp_cardswipe.bean.LiveModel_Comp;
import com.example.qiyu.comp_cardswipe.dao.DataPresenterListener;
import com.example.qiyu.comp_cardswipe.dao.OnSwipeListener;
import com.example.qiyu.comp_cardswipe.dao.ShakeListener;
import com.example.qiyu.comp_cardswipe.daoimp.CardBlankPresenter;
import com.example.qiyu.comp_cardswipe.daoimp.CardItemTouchHelperCallback;
import com.example.qiyu.comp_cardswipe.dialog.AlarmFragment;
import com.example.qiyu.comp_cardswipe.manager.CardLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

@NBSInstrumented
public class FindFragment_Comp extends Fragment {
    View rootView;
    public RecyclerView recyclerView;
    ImageView heartButton, dislikeButton, blackButton;
    FriendAdapter adapter;
    CardLayoutManager layoutManager;
    CardItemTouchHelperCallback touchCallback;
    DataPresenterListener presenter;
    /**
     * Page counter. It starts at 1, so the first request asks for page 2.
     */
    int pageIndex = 1;
    public String fromPage;
    /**
     * Layout position of the most recently swiped or swiping holder. It stays 0 until the first
     * swipe, and it is not adjusted when cards are removed.
     */
    int currentPosition = 0;
    private boolean pendingRefresh = false;
    /**
     * The adapter and the touch callback are given this same list. setLiveModels refills it in
     * place rather than replacing it.
     */
    private ArrayList<LiveModel_Comp> liveModels = new ArrayList<>();
    private ShakeListener shakeListener;


    /**
     * Needs rootView to be inflated already, because every view is looked up on it.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ry_findfriend);
        heartButton = (ImageView) rootView.findViewById(R.id.img_heart);
        dislikeButton = (ImageView) rootView.findViewById(R.id.img_dislike);
        blackButton = (ImageView) rootView.findViewById(R.id.img_black);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FriendAdapter(liveModels);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The callback gets the adapter and the same shared list the adapter shows.
        touchCallback = new CardItemTouchHelperCallback<LiveModel_Comp>(recyclerView.getAdapter(), liveModels);
        touchCallback.setOnSwipeListener(new OnSwipeListener<LiveModel_Comp>() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, LiveModel_Comp o, int direction) {
                currentPosition = viewHolder.getLayoutPosition();
                FriendAdapter.MyViewHolder myHolder = (FriendAdapter.MyViewHolder) viewHolder;
                myHolder.itemView.setAlpha(1f);
                myHolder.imageView.setAlpha(1f);
                // Only a left swipe removes the model here. After a right swipe the model stays in
                // liveModels.
                if (ItemTouchHelper.LEFT == direction) {
                    liveModels.remove(o);
                }
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                currentPosition = viewHolder.getLayoutPosition();
                FriendAdapter.MyViewHolder myHolder = (FriendAdapter.MyViewHolder) viewHolder;
                // The card fades in proportion to the swipe. For example, a ratio of 0.5 gives 1 -
                // 0.5 * 0.2 = 0.9 alpha, and a ratio of 1 gives 0.8.
                myHolder.itemView.setAlpha(1 - Math.abs(ratio) * 0.2f);
                if (direction == ItemTouchHelper.LEFT) {
                    myHolder.imageView.setAlpha(1 - Math.abs(ratio) * 0.2f);
                } else if (direction == ItemTouchHelper.RIGHT) {
                    myHolder.imageView.setAlpha(1 - Math.abs(ratio) * 0.2f);
                } else {
                    myHolder.imageView.setAlpha(1f);
                    myHolder.imageView.setAlpha(1f);
                }
            }

            @Override
            public void onSwipedClear() {
                // Waits 500 ms, then advances the page and requests it. The first time the stack
                // is cleared, page 2 is requested.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        presenter.onStatusCode(pageIndex);
                    }
                }, 500L);

            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        // The layout manager receives the touch helper along with the RecyclerView.
        layoutManager = new CardLayoutManager(recyclerView, touchHelper);
        recyclerView.setLayoutManager(layoutManager);
        touchHelper.attachToRecyclerView(recyclerView);
        /** 陌生人点击事件 */
        adapter.setClickListener(new FriendAdapter.CliCkItem() {
            @Override
            public void onItemClick(LiveModel_Comp liveModel, int position) {
                presenter.onLiveModelLoaded(liveModel);
                presenter.onListLoaded(liveModels);
                presenter.onErrorCode(position);
            }
        });

        /** 喜欢当前卡片 */
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Guards against a stale position after removals. For example, with position 2 and
                // only 1 card left, 2 < 1 is false and nothing is sent.
                if (currentPosition < liveModels.size()) {
                    // Sends the current card's host uid through onMessage.
                    presenter.onMessage(liveModels.get(currentPosition).getHost().getUid());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        /** 不喜欢当前卡片 */
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (currentPosition < liveModels.size()) {
                    // Sends the current card's host uid through onError.
                    presenter.onError(liveModels.get(currentPosition).getHost().getUid());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /** 黑名单当前卡片 */
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A confirm dialog asks before the card is blacklisted.
                AlarmFragment fragment = new AlarmFragment();
                fragment.setAlarmContent("确定要拉黑吗？");
                fragment.show(getFragmentManager(), "");
                fragment.setClickItem(new AlarmFragment.ClickItem() {
                    @Override
                    public void clickItem(int i) {
                        // Only choice 2 confirms the blacklist. Any other value closes the dialog
                        // with no effect.
                        if (i == 2) {
                            // Builds the blacklist entry from the current card's cover, level,
                            // host name and uid. It is stored together with fromPage.
                            BlankListBean bean = new BlankListBean();
                            bean.setAvatar(liveModels.get(currentPosition).getCover());
                            bean.setLevel(liveModels.get(currentPosition).getLevel());
                            bean.setNickname(liveModels.get(currentPosition).getHost().getUsername());
                            bean.setUid(liveModels.get(currentPosition).getHost().getUid());
                            CardBlankPresenter.addBlank(getContext(), bean, fromPage);
                            // Once the entry is stored, the card is dropped from the stack.
                            removeTopCard();
                        }
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Removes the model at currentPosition. When currentPosition is at or past the end of the
     * list, it returns without doing anything.
     */
    public void removeTopCard() {
        if (currentPosition >= liveModels.size()) {
            return;
        }
        // The list is changed before the adapter is notified, so the redraw sees the removal.
        liveModels.remove(liveModels.get(currentPosition));
        // An emptied list also triggers a page request.
        if (liveModels.size() <= 0) {
            // advances the page, then passes it
            presenter.onStatusCode(++pageIndex);
        }
        // The whole data set is refreshed, not a single item removal.
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FindFragment_Comp.class.getName(),
                "com.example.qiyu.comp_cardswipe.FindFragment_Comp", container);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_find_fragment__comp, container, false);
        // A shake removes the current card just like the blacklist confirmation does, but it
        // records no blacklist entry.
        shakeListener = new ShakeListener(getContext());
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListenerCallBack() {
            @Override
            public void onShake() {
                removeTopCard();
            }
        });

        // Runs after inflation, because initViews looks up its views on rootView.
        initViews();

        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(FindFragment_Comp.class.getName(),
                "com.example.qiyu.comp_cardswipe.FindFragment_Comp");
        return view;
    }

    /**
     * Clears and refills the existing list, so the adapter and the touch callback keep the same
     * reference.
     */
    public void setLiveModels(ArrayList<LiveModel_Comp> liveModels) {
        this.liveModels.clear();
        this.liveModels.addAll(liveModels);
    }

    public void setPresenter(DataPresenterListener presenter) {
        this.presenter = presenter;
    }

    public NBSTraceUnit _nbs_trace;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the fragment's own creation is inside the
        // trace.
        NBSTraceEngine.startTracingInFragment(FindFragment_Comp.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FindFragment_Comp.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FindFragment_Comp.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end session calls bracket super.onResume.
        NBSFragmentSession.fragmentSessionResumeBegin(FindFragment_Comp.class.getName(),"com.example.qiyu.comp_cardswipe.FindFragment_Comp");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FindFragment_Comp.class.getName(),"com.example.qiyu.comp_cardswipe.FindFragment_Comp");
    }

    @Override
    public void onStart() {
        // The session is marked as started before super.onStart, and its end is recorded after it.
        NBSFragmentSession.getInstance().fragmentSessionStarted(FindFragment_Comp.class.getName(),"com.example.qiyu.comp_cardswipe.FindFragment_Comp");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FindFragment_Comp.class.getName(),"com.example.qiyu.comp_cardswipe.FindFragment_Comp");
    }
}
