/*
 * Builds the "mine" menu page in code: a vertical LinearLayout with a 50dp centred header reading
 * "我的" above a RecyclerView that takes the rest of the height. The list view is kept in recyMine;
 * newInstance gives each fragment an empty arguments bundle.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;

public class HuoMenuMineFragment extends Fragment{

    private RecyclerView recyMine;

    public static HuoMenuMineFragment newInstance() {
        Bundle args = new Bundle();
        HuoMenuMineFragment fragment = new HuoMenuMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout llRoot = new LinearLayout(getContext());
        llRoot.setId(ID.next());
        llRoot.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llRoot.setLayoutParams(lpRoot);

        TextView textView = new TextView(getContext());
        textView.setId(ID.next());
        // Fixed 50dp height with 14dip text, centred both ways.
        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MetricUtil.getDip(getContext(),50));
        textView.setLayoutParams(lpTv);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.setText("我的");
        llRoot.addView(textView);

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setId(ID.next());
        // As the second child of the vertical layout, MATCH_PARENT height fills the space left
        // below the 50dp header.
        LinearLayout.LayoutParams lpRecy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lpRecy);
        llRoot.addView(recyclerView);
        // Looks up by the id just set, so this yields the same RecyclerView created above.
        recyMine = llRoot.findViewById(recyclerView.getId());
        return llRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
