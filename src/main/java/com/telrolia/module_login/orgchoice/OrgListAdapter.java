/*
 * Binds org rows to a RecyclerView and reports taps to one listener. Selectable mode is set only
 * through setOrgsWithSelection. In that mode, the row whose sysId matches the selected org gets
 * the login_orgchoiced icon, other rows get none, and tapping the selected row does nothing.
 * Otherwise rows show the base_next icon and every tap is reported.
 */
package com.telrolia.module_login.orgchoice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Org;

import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<OrgListAdapter.OrgViewHolder> {

    public interface OnOrgClickListener {
        void onOrgSelected(Org.DataBean org);
    }

    class OrgViewHolder extends RecyclerView.ViewHolder {

        TextView orgNameView;
        ImageView iconView;

        public OrgViewHolder(View itemView) {
            super(itemView);
            orgNameView = (TextView) itemView.findViewById(R.id.tvOrgName);
            iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
            // The flag is read once, when the holder is created. In non-selectable mode bindOrg
            // never touches the icon, so rows keep this one.
            if(!selectable){
               iconView.setImageResource(R.mipmap.base_next);
            }
        }
    }

    private List<Org.DataBean> orgs;
    private OrgListAdapter.OnOrgClickListener listener;

    private boolean selectable;
    private Org.DataBean selectedOrg;

    @Override
    public OrgListAdapter.OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrgListAdapter.OrgViewHolder holder, int position) {
        bindOrg(holder, position);
    }

    public void setOnOrgClickListener(OrgListAdapter.OnOrgClickListener listener) {
        this.listener = listener;
    }

    public void setOrgs(List<Org.DataBean> orgs) {
        // Keeps the current selectedOrg and selectable values, so a fresh list after
        // setOrgsWithSelection still shows the selection.
        this.orgs = orgs;
        notifyDataSetChanged();
    }

    public void setOrgsWithSelection(List<Org.DataBean> orgs, Org.DataBean selectedOrg, boolean selectable) {
        this.orgs = orgs;
        this.selectedOrg = selectedOrg;
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set.
        return orgs == null ? 0 : orgs.size();
    }

    public OrgViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.login_item_orglist, parent, false);
        return new OrgViewHolder(itemLayout);
    }

    public void bindOrg(OrgViewHolder holder, int position) {
        final Org.DataBean org = orgs.get(position);
        if (selectable) {
            // Rows are matched by sysId. If the selected org has sysId "s1", the s1 row gets the
            // check icon and the icon on every other row is cleared. Recycled holders need that
            // clearing because they may still carry an old check. selectedOrg must be non-null
            // here.
            if (selectedOrg.getSysId().equals(org.getSysId())) {
                holder.iconView.setImageResource(R.mipmap.login_orgchoiced);
            }else{
                holder.iconView.setImageDrawable(null);
            }
        }
        holder.orgNameView.setText(org.getSysName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currently selected org is not offered again while switching
                if (selectable) {
                    if (selectedOrg.getSysId().equals(org.getSysId())) {
                       return;
                    }
                }
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onOrgSelected(org);
                }
            }
        });
    }

}
