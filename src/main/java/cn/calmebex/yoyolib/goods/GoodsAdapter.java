/*
 * Binds one page of catalogue items to RecyclerView rows showing name, picture, plu, price and
 * sale status, and lets each row's tick be toggled. The adapter holds references to the items it
 * is given, so a tick set here lands on the same objects the activity pages through. After each
 * toggle it reports through StateChangeListener whether every row on the page is ticked.
 */
package cn.calmebex.yoyolib.goods;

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
import cn.calmebex.yoyolib.learn.LearnActivity;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.PublicUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ResultHolder> {

    /**
     * Holds the same item objects the caller passed, not copies; the constructor and updateData
     * fill it.
     */
    private List<YoYoItemInfo> list = new ArrayList<>();
    private Context context;
    private StateChangeListener stateChangeListener;

    GoodsAdapter(Context context, List<YoYoItemInfo> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ResultHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder resultHolder, int i) {
        // Skips binding when the position lies beyond the current list.
        if (list.isEmpty() || list.size() <= i) {
            return;
        }
        YoYoItemInfo info = list.get(i);
        resultHolder.tvName.setText(info.itemName);
        // A stored picture under PublicUtil.PATH_SHORT_CUTS is used when FileUtil finds it; a
        // missing file or an empty tupian falls back to the bundled default picture.
        if (!TextUtils.isEmpty(info.tupian)) {
            // 文件目录 加载
            if (FileUtil.checkImageExist(info.tupian)) {
                Glide.with(context).load(PublicUtil.PATH_SHORT_CUTS + info.getTupian()).into(resultHolder.ivPhoto);
            } else { // 存放在mipmap中的 加载
                Glide.with(context).load(R.mipmap.yoyo11).into(resultHolder.ivPhoto);
            }
        } else {// 存放在mipmap中的 加载
            Glide.with(context).load(R.mipmap.yoyo11).into(resultHolder.ivPhoto);
        }
        resultHolder.tvPlu.setText(info.plu);
        // A unitType code of 0 is priced per kg; every other code is priced per piece.
        if (info.unitType.getCode() == 0) {
            resultHolder.tvPrice.setText(priceFormat(info.unitPrice) + "元/kg");
        } else {
            resultHolder.tvPrice.setText(priceFormat(info.unitPrice) + "元/个");
        }
        // isLock 0:去掉锁定 1:停售(禁止销售)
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
            // Reached when isLock is outside 0 and 1 with isOn not 0, or when isLock is 0 with
            // isOn outside 0 and 1; the values are logged and the row still shows as on sale.
            SLogUtils.e("isLock:"+info.isLock+"----ison:"+info.isOn);
            resultHolder.tvStatus.setText("在售中");
            resultHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_5dba9d));
        }
        resultHolder.tvStudyStatus.setText("未学习");// 暂时未学习
        resultHolder.tvStartStudy.setOnClickListener(v -> {
            // 去学习
            LearnActivity.Companion.startLearnMode(context,info);
        });
        // The tick is flipped on the item itself, then the list is counted up for ticked and down
        // for unticked, so the total equals the size only when all are ticked; stateChangeListener
        // must be set before any row is clicked.
        resultHolder.ivCheck.setOnClickListener(v -> {
            if (info.isCheck()) {
                resultHolder.ivCheck.setImageResource(R.mipmap.ic_uncheck);
                info.setCheck(false);
            } else {
                resultHolder.ivCheck.setImageResource(R.mipmap.ic_check);
                info.setCheck(true);
            }
            // 判断是否全部选中
            int checkedCount = 0;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).isCheck()) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
            }
            // 全部选中
            if (checkedCount == list.size()) {
                stateChangeListener.StateChange(true);
            } else { // 未全部选中
                stateChangeListener.StateChange(false);
            }
        });
        // The icon is set from the item on every bind, since a recycled holder may still show the
        // previous item's tick.
        if (info.isCheck()) {
            resultHolder.ivCheck.setImageResource(R.mipmap.ic_check);
        } else {
            resultHolder.ivCheck.setImageResource(R.mipmap.ic_uncheck);
        }
    }

    /**
     * Formats a price held in hundredths: 1230 splits into 12 and 30, giving "12.30"; 7 splits
     * into 0 and 7, padded to "0.07".
     */
    private String priceFormat(int price) {
        int whole = price / 100;
        int cents = price % 100;
        // 分位补零，如 105 -> 1.05
        return whole + "." + (cents >= 0 && cents < 10 ? "0" : "") + cents;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 更新数据
     */
    void updateData(List<YoYoItemInfo> list) {
        // Replaces the rows with the given list, or empties them when it is null, then redraws
        // everything.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        TextView tvName, tvPlu, tvPrice, tvStatus,tvStudyStatus;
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
     * Receives true when every row on the page is ticked and false otherwise.
     */
    interface StateChangeListener {
        void StateChange(Boolean isChecked);
    }

    void setOnChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}
