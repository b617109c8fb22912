/*
 * Shows a list of goods as RecyclerView rows inflated from R.layout.item_goods, filling each row
 * with name, image, code, price, sale status, a study button and a check icon. The adapter keeps
 * its own list; the constructor and updateData replace its contents and trigger a redraw. Tapping
 * a row's check icon flips that item's check flag and reports to the StateChangeListener whether
 * every item is now checked. setOnChangeListener must be called before any check icon is tapped,
 * because the click handler calls the listener directly.
 */
package cn.calmebex.yoyolib.ui.goods.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.PublicUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.ui.learn.LearnActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ResultHolder> {
    /**
     * Holds the adapter's own ArrayList, filled by addAll, so later changes to the caller's list
     * object don't reach the rows until updateData is called.
     */
    private List<YoYoItemInfo> list = new ArrayList<>();
    private Context context;
    private StateChangeListener stateChangeListener;


    public GoodsAdapter(Context context, List<YoYoItemInfo> list) {
        if (list != null)
            this.list.addAll(list);
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ResultHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder resultHolder, int position) {
        // When the position is past the end, the method returns early and the recycled row keeps
        // whatever it showed before.
        if (list.isEmpty() || list.size() <= position) {
            return;
        }
        final YoYoItemInfo info = list.get(position);
        resultHolder.tvName.setText(info.itemName);
        // The photo path is only used when tupian is non-empty and FileUtil.checkImageExist
        // accepts it. In every other case the default mipmap image is loaded, so a recycled row
        // never keeps a stale photo.
        if (!TextUtils.isEmpty(info.tupian)) {
            if (FileUtil.checkImageExist(info.tupian)) {
                String url = PublicUtil.PATH_SHORT_CUTS + info.getTupian();
                Glide.with(context).load(url).into(resultHolder.ivPhoto);
            }else {
                Glide.with(context).load(R.mipmap.yoyo11).into(resultHolder.ivPhoto);
            }
        } else {
            Glide.with(context).load(R.mipmap.yoyo11).into(resultHolder.ivPhoto);
        }

        resultHolder.tvPlu.setText(info.plu);
        // A unit-type code of 0 is shown as a per-kg price. Any other code is shown as a per-piece
        // price. Both use the hundredths value from priceFormat.
        if (info.unitType.getCode() == 0) {
            resultHolder.tvPrice.setText(priceFormat(info.unitPrice) + "元/kg");
        } else {
            resultHolder.tvPrice.setText(priceFormat(info.unitPrice) + "元/个");
        }
        // Branch order matters: isLock == 1 wins over any isOn value. isOn == 0 only counts when
        // the item isn't locked. A combination matching none of these, such as isLock 0 with isOn
        // 2, is logged and shown as on sale.
        if (info.isLock == 0 && info.isOn == 1) {
            resultHolder.tvStatus.setText("在售中");
            resultHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_5dba9d));
        } else if (info.isLock == 1) {
            resultHolder.tvStatus.setText("已锁定");
            resultHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_eb7179));
        } else if (info.isOn == 0) {
            resultHolder.tvStatus.setText("已下架");
            resultHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_faad14));
        } else {
            SLogUtils.e("isLock:" + info.isLock + "----ison:" + info.isOn);
            resultHolder.tvStatus.setText("在售中");
            resultHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_5dba9d));
        }

        // The study-status text is always the same fixed not-learned label, whatever the item
        // holds.
        resultHolder.tvStudyStatus.setText("未学习");
        // The lambda captures this bind's info, and each rebind replaces it, so a tap always acts
        // on the item currently shown in the row.
        resultHolder.tvStartStudy.setOnClickListener(v -> {
            //启动学习模式
            LearnActivity.Companion.startLearnMode(context, info);
        });
        resultHolder.ivCheck.setOnClickListener(v -> {
            int num = 0;
            if (info.isCheck()) {
                resultHolder.ivCheck.setImageResource(R.mipmap.ic_uncheck);
                info.setCheck(false);
            } else {
                resultHolder.ivCheck.setImageResource(R.mipmap.ic_check);
                info.setCheck(true);
            }
            // 选中加一、未选中减一，只有全部选中时才等于列表长度
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).isCheck()) {
                    num++;
                } else {
                    num--;
                }
            }
            // A count equal to the size is reached only when no item is unchecked. For example,
            // with 3 items and 2 checked, num = 1 + 1 - 1 = 1, so false is reported. With all 3
            // checked, num = 3, so true is reported.
            if (num == list.size()) {
                stateChangeListener.StateChange(true);
            } else {
                stateChangeListener.StateChange(false);
            }

        });

        // The icon is set from the stored flag on every bind so that recycled rows show their own
        // item's state and not the last tap.
        if (info.isCheck()) {
            resultHolder.ivCheck.setImageResource(R.mipmap.ic_check);
        } else {
            resultHolder.ivCheck.setImageResource(R.mipmap.ic_uncheck);
        }
    }

    /**
     * Treats unitPrice as hundredths and pads single-digit cents for non-negative values. For
     * example, 1205 gives 12 and 5, which becomes "12.05"; 1250 gives "12.50".
     */
    private String priceFormat(int unitPrice) {
        int whole = unitPrice / 100;
        int cents = unitPrice % 100;
        return whole + "." + (cents < 10 ? "0" : "") + cents;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding doesn't repeat findViewById.
     */
    public static class ResultHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        TextView tvName;
        TextView tvPlu;
        TextView tvPrice;
        TextView tvStatus;
        TextView tvStudyStatus;
        ImageView ivPhoto;
        TextView tvStartStudy;

        ResultHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            tvName = itemView.findViewById(R.id.tvName);
            tvPlu = itemView.findViewById(R.id.tvPlu);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvStudyStatus = itemView.findViewById(R.id.tvStudyStatus);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvStartStudy = itemView.findViewById(R.id.tvStartStudy);
        }
    }

    /**
     * Clears before copying, so passing null empties the list. The full notify then redraws every
     * row.
     */
    public void updateData(List<YoYoItemInfo> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }


    public void setOnChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Receives true after a tap that leaves every item checked, and false otherwise.
     */
    public interface StateChangeListener {
        void StateChange(Boolean isChecked);
    }
}
