package com.calrovel.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.calrovel.live.R;

/**
 * A user's level badge and VIP icon. VIP levels: "0" or empty is no VIP, "1" VIP, "2" gold,
 * "3" diamond, "4" supremacy (the icons of the PK apron list).
 */
public class UserMemberLevel {

    private final Context context;

    public UserMemberLevel(Context context) {
        this.context = context;
    }

    public boolean isVip(String vipLevel) {
        try {
            return vipLevel != null && Integer.parseInt(vipLevel.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isMember(String vipLevel) {
        return isVip(vipLevel);
    }

    /** Shows the VIP icon of vipLevel, or hides the view when the level has none. */
    public void setVipIcon(ImageView view, String vipLevel) {
        int icon = vipIcon(vipLevel);
        if (icon == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(icon);
        }
    }

    public void setLevelImage(String vipLevel, ImageView view) {
        setVipIcon(view, vipLevel);
    }

    private int vipIcon(String vipLevel) {
        if (vipLevel == null) {
            return 0;
        }
        switch (vipLevel) {
            case "1":
                return R.drawable.icon_vip_general_small;
            case "2":
                return R.drawable.icon_vip_gold_small;
            case "3":
                return R.drawable.icon_vip_diamond_small;
            case "4":
                return R.drawable.icon_vip_supremacy_small;
            default:
                return 0;
        }
    }

    /**
     * The user's title badge. No title is kept for a user, so the badge stays hidden.
     */
    public void setTitleIcon(ImageView titleIcon, int uid) {
        setTitleIcon(titleIcon, String.valueOf(uid));
    }

    public void setTitleIcon(ImageView titleIcon, String uid) {
        titleIcon.setVisibility(View.GONE);
    }

    /**
     * The wealth level badge: "LV" and the level on a rounded tag whose colour rises with the
     * level in steps of ten (grey, green, blue, purple, orange, red).
     */
    public Bitmap getLevelBitmap(String level) {
        String text = "LV" + (level == null ? "0" : level.trim());
        float density = context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setFakeBoldText(true);
        int height = (int) (16 * density);
        int width = (int) (textPaint.measureText(text) + 10 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(levelColor(level));
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, background);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, 5 * density, (height - metrics.bottom - metrics.top) / 2f, textPaint);
        return bitmap;
    }

    public Bitmap getLevelBitmap(int level) {
        return getLevelBitmap(String.valueOf(level));
    }

    private static final int[] LEVEL_COLORS = {
            0xFF9E9E9E, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFB8C00, 0xFFE53935
    };

    private int levelColor(String level) {
        int value;
        try {
            value = Integer.parseInt(level.trim());
        } catch (RuntimeException e) {
            value = 0;
        }
        return LEVEL_COLORS[Math.max(0, Math.min(LEVEL_COLORS.length - 1, value / 10))];
    }
}
