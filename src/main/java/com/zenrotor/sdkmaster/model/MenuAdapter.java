/*
 * Supplies a RecyclerView with menu rows built entirely in code: each row is a vertical
 * LinearLayout with a fixed asset image above a small grey centred label, and binding sets the
 * label to the item's name. The adapter keeps the selected position in currentPos and tells the
 * registered ItemClickListener only when a click lands on a different row than the last one.
 * onCreateViewHolder and the ViewHolder constructor share the giftLabel and tl_img fields, so a
 * holder can only be built right after those fields are set for its own view.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private List<FloatItem> floatItems;
    private Context context;

    /**
     * Index of the last selected row; because it starts at 0, a first tap on row 0 is ignored as a
     * repeat, while a tap on row 2 sets it to 2 and notifies the listener.
     */
    private int currentPos = 0;

    public MenuAdapter(Context context, List<FloatItem> floatItems) {
        this.context = context;
        this.floatItems = floatItems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return floatItems == null ? 0 : floatItems.size();
    }

    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat taps on the row that is already selected return here, so the listener
                // fires only when the selection changes.
                if (currentPos == holder.getPosition()) return;
                currentPos = holder.getPosition();
                if (listener != null) listener.onItemClick(currentPos);
            }
        });
        FloatItem item = floatItems.get(position);
        holder.textView.setText(item.getName());
    }

    TextView giftLabel;
    ImageView tl_img;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(ID.next());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFitsSystemWindows(true);
        LinearLayout.LayoutParams lp_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp_ll);


        tl_img = new ImageView(context);
        tl_img.setId(ID.next());
        tl_img.setAdjustViewBounds(true);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 40));
        lp1.setMargins(0, MetricUtil.getDip(context, 10), 0, 0);
        tl_img.setLayoutParams(lp1);
        tl_img.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "uc_libao_2.png"));
        linearLayout.addView(tl_img);


        giftLabel = new TextView(context);
        giftLabel.setId(ID.next());
        // Placeholder text, which onBindViewHolder replaces with the item's name.
        giftLabel.setText("礼包");
        giftLabel.setTextColor(Color.parseColor("#AAAAAA"));
        giftLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        giftLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        giftLabel.setLayoutParams(lp);
        linearLayout.addView(giftLabel);

        return new ViewHolder(linearLayout);

    }

    @SuppressWarnings("unused")
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);
            // Finds the children by the ids held in tl_img and giftLabel, which onCreateViewHolder
            // sets for this same view just before it calls this constructor; those ids are new for
            // every row from ID.next().
            imageView = itemView.findViewById(tl_img.getId());
            textView = itemView.findViewById(giftLabel.getId());
        }
    }

}
