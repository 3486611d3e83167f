/*
 * Prepares app-wide startup state. initInBackground queues a task on a four-thread pool; the task
 * fills the shared list fields on App with menu labels, report reasons, mute and live-ban
 * durations and share-message templates, then turns off the analytics debug mode.
 * createDirectories and startServiceWithAction are standalone helpers. release shuts the same pool
 * down, so initInBackground has to be called before release.
 */
package com.calrovel.live.application;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppInterfaceImpl implements AppInterface {
    /**
     * Created with the instance and shared by every initInBackground call; at most four tasks run
     * at once, and release is the only place it is shut down.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(4);

    @Override
    public void initInBackground(final Context context) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The lists are filled on the pool thread, so initInBackground returns to its
                // caller before the App lists hold anything.
                initFilterLists(context, null, 0);
                MobclickAgent.setDebugMode(false);
            }
        });
    }

    @Override
    public void createDirectories(List<String> dirs) {
        // The size is read once before the loop; an empty list creates nothing, and a null list
        // throws here.
        for (int i = 0, size = dirs.size(); i < size; i++) {
            File file = new File(dirs.get(i));
            // Paths that already exist are skipped, whether they are a folder or a file.
            if (!file.exists()) {
                //通过file的mkdirs()方法创建目录中包含却不存在的文件夹
                file.mkdirs();
            }
        }
    }

    public void startServiceWithAction(Context context, Class<? extends Service> cls, String action) {
        // The explicit intent names the service class, and the action string lets that service
        // tell start requests apart in onStartCommand.
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void initFilterLists(Context context, String source, int initSens) {
        // Each call appends to these App lists without clearing them, so a second call leaves
        // every label in its list twice.
        App.repostItem.add("举报");
        App.repostItem.add("加入黑名单");
        App.repostList.add("不喜欢这个直播");
        App.repostList.add("色情违规直播");
        App.repostList.add("政治敏感直播");
        App.repostList.add("直播诈骗垃圾信息");
        App.listReport.add("不喜欢这个直播");
        App.listReport.add("色情违规直播");
        App.listReport.add("政治敏感直播");
        App.listReport.add("直播诈骗垃圾信息");

        // Entries are added in this order, so positions in listMore follow this sequence and end
        // with the cancel entry.
        App.listMore.add("设为房管");
        App.listMore.add("全站禁言");
        App.listMore.add("封停账号");
        App.listMore.add("禁止直播");
        App.listMore.add("关闭直播");
        App.listMore.add("禁止在房间内发言");
        App.listMore.add("不看TA发言(重置房间后无效)");
        App.listMore.add("将该用户移出房间");
        App.listMore.add("举报");
        App.listMore.add("取消");
        App.listnospeaking.add("永久禁言");
        App.listnospeaking.add("120分钟禁言");
        App.listnospeaking.add("60分钟禁言");
        App.listnospeaking.add("30分钟禁言");
        App.listnospeaking.add("10分钟禁言");

        App.listnoliving.add("60分钟禁播");
        App.listnoliving.add("30分钟禁播");
        App.listnoliving.add("10分钟禁播");
        App.listnoliving.add("解除禁播");

        /*分享直播语句*/
        App.listShare.add("%s对你来说:来啊,互相伤害啊!");
        // Every template in listShare carries exactly one %s, to be filled by String.format with a
        // single argument.
        App.listShare.add("%s这么美,这么直播都好看!");
        App.listShare.add("嘿!你的好友%s正在直播!");
        App.listShare.add("天呐!%s的直播赛雷啊!一起来看看吧");
        App.listShare.add("活捉超萌主播%s一只，大家速来围观~~~");
        App.listShare.add("明明可以靠脸，却偏要靠才华！%s在星直播等你哦！");
        App.listShare.add("主播%s正在直播，已有无数人在围观。一起来看看吧");
        App.listShare.add("你行你嘚瑟，不行看直播！%s正在直播，有点意思！");
        App.listShare.add("我负责貌美如花，你负责为我捧场吧！%s正在星直播，快来捧场吧！");
        App.listShare.add("这里颜值报表，速来看看可好？%s正在星直播，快来！");
        App.listShare.add("天啦噜，想不到ta是这样的%s，快上星直播看看吧！");
        App.listShare.add("我在看%s的直播，这绝对也是你的菜！");
        App.listShare.add("有颜有料又会撩，%s在星直播，你怎么忍心错过！！");

    }

    @Override
    public void release() {
        // shutdown lets already queued tasks finish, but any later initInBackground call is
        // rejected with RejectedExecutionException.
        executorService.shutdown();
    }
}
