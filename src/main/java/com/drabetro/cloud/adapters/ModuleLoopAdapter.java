/*
 * Lists goods modules. Each row shows a module name, a line in the theme colour and a grid of that
 * module's goods. Tapping a goods cell opens the goods detail screen with the goods id and the
 * statement. The statement field is read at tap time, so the value last given to setStatement is
 * the one passed on.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;
import com.drabetro.wnnews.R;

import java.util.List;

@SuppressLint("InflateParams")
public class ModuleLoopAdapter extends ListAdapter2<ModuleLoopEntity> {
    private String statement;

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ModuleViewHolder();
            // Inflated without a parent, so the layout root's own layout params are not applied;
            // the lint warning for this is suppressed on the class.
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_module, null);
            viewHolder.moduleName = (TextView) convertView.findViewById(R.id.module_name);
            viewHolder.gridView = (LineGridView) convertView.findViewById(R.id.gv);
            viewHolder.lineView = convertView.findViewById(R.id.line_theme);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ModuleViewHolder) convertView.getTag();
        }
        // Recoloured on each bind so every row follows the current theme colour.
        viewHolder.lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
        ModuleLoopEntity entity = items.get(position);
        if (entity != null) {
            List<GoodsEntity> moduleData = entity.getModule_data();
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (moduleData != null && moduleData.get(position) != null)
                        openGoodsDetail(moduleData.get(position).getGoods_id());
                }

                private void openGoodsDetail(String id) {
                    Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
                    intent.putExtra("goods_id", id);
                    intent.putExtra("statement", statement);
                    context.startActivity(intent);
                }
            });
            // A new grid adapter is made on each bind; it receives the context and the goods only
            // after it is attached to the grid.
            ListAdapter2<GoodsEntity> adapter = new IntegralGoodsAdapter();
            viewHolder.gridView.setAdapter(adapter);
            adapter.initItems(context, moduleData);
            viewHolder.moduleName.setText(entity.getModule_name());
        }
        return convertView;
    }

    private class ModuleViewHolder {
        public TextView moduleName;
        public LineGridView gridView;
        public View lineView;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

}
