/*
 * Lists payment methods in a RecyclerView, inflating each row from a layout looked up by name and
 * loading the method's icon with Glide. A row shows its selection marker only when the item is
 * marked as chosen and ptbEnough is false; while ptbEnough is true, every marker is hidden and row
 * clicks are ignored. Clicks go to an IPayChoiceListener as the row position. The Context sits in
 * a static field that the static ViewHolder also reads, so an adapter must be constructed before
 * any holder is created.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrotor.sdkmaster.utils.MResource;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {
    private List<PayType> payTypes;
    private int width;
    private float gmCnt;
    private int benefitType;
    private IPayChoiceListener listener;
    private boolean ptbEnough;
    /**
     * Static so that the static ViewHolder can resolve view ids; each new adapter overwrites it
     * for every holder.
     */
    static Context mContext;

    public PayAdapter(Context context, int width,
                      int benefitType, List<PayType> payTypes, float gmCnt) {
        this.mContext = context;
        this.width = width;
        this.benefitType = benefitType;
        this.payTypes = payTypes;
        this.gmCnt = gmCnt;
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    public void setPtbEnough(boolean ptbEnough) {
        this.ptbEnough = ptbEnough;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PayType item = payTypes.get(position);
        Glide.with(mContext).load(item.getIcon()).into(holder.imageView);
        // ptbEnough takes precedence: when it is true, the marker is hidden even for a chosen
        // item; otherwise the item's isChoice flag decides.
        holder.flChoice.setVisibility(ptbEnough ? View.INVISIBLE :
                item.isChoice() ? View.VISIBLE : View.INVISIBLE);
        holder.tvPayName.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !ptbEnough) {
                    // Reports the position captured at bind time; the listener decides what the
                    // choice means.
                    listener.click(position);
                }
            }
        });
        // The discount label is hidden on every bind, whatever the item holds.
        holder.tvPayZekou.setVisibility(View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout and the view ids below are resolved by name at run time through MResource,
        // not through generated R constants.
        View viewLayout = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "huo_item_pay"), null);
        return new ViewHolder(viewLayout);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView imageView;
        TextView tvPayName, tvPayZekou;
        FrameLayout flChoice;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_iv_pay"));
            tvPayName = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_tv_pay_name"));
            tvPayZekou = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_tv_pay_zekou"));
            flChoice = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_ll_choice"));
            llRoot = itemView.findViewById(MResource.getIdByName(mContext, "id", "ll_root"));
        }
    }

    public interface IPayChoiceListener {
        void click(int position);
    }
}
