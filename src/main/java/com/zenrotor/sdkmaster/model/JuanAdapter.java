/*
 * List adapter that draws each coupon as three lines of text (title, price and minimum spend). It
 * greys out coupons whose condition exceeds the order amount passed in. A null list counts as zero
 * rows.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class JuanAdapter extends BaseAdapter {
    private Context context;
    private List<JuanDetails> list;
    private float realAmount;

    public JuanAdapter(Context context, List<JuanDetails> list, float realAmount) {
        this.context = context;
        this.list = list;
        this.realAmount = realAmount;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 10dp converted to pixels for the screen, for example 20px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        JuanDetails item = list.get(position);
        // A condition above realAmount greys out the row: condition 100 with realAmount 80 is
        // grey, while 80 with 80 keeps the normal colours.
        int color = item.getCondition() > realAmount ? Color.GRAY : Color.parseColor("#333333");
        row.addView(text(item.getTitle(), 15, color));
        row.addView(text("¥" + item.getPrice(), 14, item.getCondition() > realAmount ? Color.GRAY : Color.parseColor("#FF5722")));
        // Floats print with a decimal, so a condition of 100 shows as 满100.0元可用 and a price of 5
        // as ¥5.0.
        row.addView(text("满" + item.getCondition() + "元可用", 12, color));
        return row;
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }
}
