/*
 * Builds the main screen's module list, where each row shows an icon, a name and a description
 * taken from three parallel resource arrays. The first constructor picks those arrays from the
 * account type and the androidPfVer value, and the second takes their ids directly. Both fill
 * m_strMoudle, m_strMoudleDescription and m_iconIds once, and getCount and getView only read them
 * afterwards. All three arrays are indexed by the same row position, so each chosen set must have
 * matching lengths.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvania.R;
import com.seldeto.manage.NetManage;

/**
 * 功能  主界面模块列表：局域网、云
 */
public class AdapterIndexModule extends BaseAdapter {

    /**
     * Used for resource and string lookups, and as the source of m_inflater.
     */
    private Context m_Context;

    /**
     * Row names; only its length is used by getCount, so it alone decides how many rows the list
     * asks for.
     */
    private String[] m_strMoudle;
    private String[] m_strMoudleDescription;//模块描述

    /**
     * Drawable ids copied out of the chosen icon TypedArray; stays null when no icon array was
     * chosen.
     */
    private int[] m_iconIds;

    private LayoutInflater m_inflater;

    /**
     * Picks one of three groups by account: cmsAccountType 0 first, then an account type below 5
     * as read from NetManage, then everything else; inside each group androidPfVer picks the
     * arrays. Example: cmsAccountType 0 with androidPfVer 84 lands in the DVR list and loads
     * IndexLocalDvr with its description and icon arrays.
     */
    public AdapterIndexModule(Context context, long androidPfVer, long cmsAccountType) {
        m_Context = context;
        m_inflater = LayoutInflater.from(this.m_Context);


        // Zero means no icon array was selected; the loading step after the branches tests for it.
        int iconTypeId = 0;

        if (cmsAccountType == 0) {//局域网
            if (androidPfVer == 96) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexLocalGprs);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexLocalGprsDescription);
                iconTypeId = R.array.IndexLocalGprsIcon;
            } else if (androidPfVer == 92) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexLocalHI3518C130W);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexLocalHI3518C130WDescription);
                iconTypeId = R.array.IndexLocalHI3518C130WIcon;
            } else if (androidPfVer == 93) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexLocalHI3518E100W);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexLocalHI3518E100WDescription);
                iconTypeId = R.array.IndexLocalHI3518E100WIcon;
            } else if (androidPfVer == 82 // DVR
                    || androidPfVer == 84
                    || androidPfVer == 86
                    || androidPfVer == 87
                    || androidPfVer == 88
                    || androidPfVer == 90
                    || androidPfVer == 91
                    || androidPfVer == 97
                    || androidPfVer == 128
                    || androidPfVer == 144) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexLocalDvr);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexLocalDvrDescription);
                iconTypeId = R.array.IndexLocalDvrIcon;
            } else {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexUnknownDev);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexUnknownDevDescription);
                iconTypeId = R.array.IndexUnknownDevIcon;
            }

        } else if (NetManage.getSingleton().getCmsAccountType() < 5) {//操作员
            if (androidPfVer == 96) {
                Log.i("TAG", "CHIP_TYPE_GPRS");
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexOperateGprs);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexOperateGprsDescription);
                iconTypeId = R.array.IndexOperateGprsIcon;
            } else if (androidPfVer == 92) {
                Log.i("TAG", "CHIP_TYPE_HI3518C_130W");

                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexOperateHI3518C130W);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexOperateHI3518C130WDescription);
                iconTypeId = R.array.IndexOperateHI3518C130WIcon;
            } else if (androidPfVer == 93) {
                Log.i("TAG", "CHIP_TYPE_HI3518E_100W");

                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexOperateHI3518E100W);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexOperateHI3518E100WDescription);
                iconTypeId = R.array.IndexOperateHI3518E100WIcon;
            } else if (androidPfVer == 82 // DVR
                    || androidPfVer == 84
                    || androidPfVer == 86
                    || androidPfVer == 87
                    || androidPfVer == 88
                    || androidPfVer == 90
                    || androidPfVer == 91
                    || androidPfVer == 97
                    || androidPfVer == 128
                    || androidPfVer == 144) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexOperateDvr);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexOperateDvrDescription);
                iconTypeId = R.array.IndexOperateDvrIcon;
            }
        } else {//云
            if (androidPfVer == 96) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexCmsGprs);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexCmsGprsDescription);
                iconTypeId = R.array.IndexCmsGprsIcon;
            } else if (androidPfVer == 0) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexUnknownDev);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexUnknownDevDescription);
                iconTypeId = R.array.IndexUnknownDevIcon;
            } else if (androidPfVer == 92) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexCmsHI3518C130W);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexCmsHI3518C130WDescription);
                iconTypeId = R.array.IndexCmsHI3518C130WIcon;
            } else if (androidPfVer == 93) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexCmsHI3518E100W);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexCmsHI3518E100WDescription);
                iconTypeId = R.array.IndexCmsHI3518E100WIcon;
            } else if (androidPfVer == 82 // DVR
                    || androidPfVer == 84
                    || androidPfVer == 86
                    || androidPfVer == 87
                    || androidPfVer == 88
                    || androidPfVer == 90
                    || androidPfVer == 91
                    || androidPfVer == 97
                    || androidPfVer == 128
                    || androidPfVer == 144) {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexCmsDvr);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexCmsDvrDescription);
                iconTypeId = R.array.IndexCmsDvrIcon;
            } else {
                m_strMoudle = m_Context.getResources().getStringArray(R.array.IndexUnknownDev);
                m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexUnknownDevDescription);
                iconTypeId = R.array.IndexUnknownDevIcon;
            }

        }

        // Copies the icon ids out of the TypedArray so it can be recycled straight away;
        // getResourceId returns 0 for any entry that is not a resource reference.
        if (0 != iconTypeId) {
            TypedArray ar = m_Context.getResources().obtainTypedArray(iconTypeId);

            m_iconIds = new int[ar.length()];
            for (int i = 0; i < ar.length(); i++) {
                m_iconIds[i] = ar.getResourceId(i, 0);

            }
            // A TypedArray must be recycled after use; the ids already copied stay valid.
            ar.recycle();
        }
    }

    /** The module set of the given name, description and icon arrays, for a page whose rows are not the index's. */
    public AdapterIndexModule(Context context, int namesId, int descriptionsId, int iconsId) {
        // Loads all three arrays unconditionally, so all three ids must be valid; unlike the other
        // constructor there is no zero check on the icon array.
        m_Context = context;
        m_inflater = LayoutInflater.from(context);
        m_strMoudle = context.getResources().getStringArray(namesId);
        m_strMoudleDescription = context.getResources().getStringArray(descriptionsId);
        TypedArray ar = context.getResources().obtainTypedArray(iconsId);
        m_iconIds = new int[ar.length()];
        for (int i = 0; i < ar.length(); i++) {
            m_iconIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    /**
     * Returns 0 when no name array was chosen, so the list shows empty instead of reading a null
     * array.
     */
    @Override
    public int getCount() {
        if (null != m_strMoudle) {
            return m_strMoudle.length;
        }
        return 0;

    }

    /**
     * Returns the position itself, boxed, rather than a data object; getItemId does the same.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        // Inflates a fresh row on every call and ignores the recycled view, so rows are never
        // reused.
        View vIndexMoudle = m_inflater.inflate(R.layout.item_index_module, null);
        ImageView ivIcon = (ImageView) vIndexMoudle.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) vIndexMoudle.findViewById(R.id.tv_name);
        TextView tvDescription = (TextView) vIndexMoudle.findViewById(R.id.tv_description);

        // The position must be valid in all three arrays, because getCount checks only the name
        // array.
        ivIcon.setBackgroundResource(m_iconIds[position]);
        tvName.setText(m_strMoudle[position]);
        tvDescription.setText(m_strMoudleDescription[position]);

        return vIndexMoudle;
    }


}
