/*
 * Builds a settings list from StructEditItem records, choosing a row layout and binding by each
 * item's getM_type code. Types 1, 3, 6, 11, 15 and 16 show text, types 7 and 13 show titles, type
 * 8 shows a selection mark, types 12 and 14 map a status code to an icon, and types 2 and 14 carry
 * a switch. Switch toggles report the position and "T" or "F" to the optional CallBackListener
 * and, when switched on, store the state in the item. Only types 9, 10 and 14 recycle views; the
 * other listed types inflate a new row on each call. The row count is cached, so updateData must
 * be followed by notifyDataSetChanged before the new size is used.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.SlipButton;
import com.torvania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

public class MaSimpleEditAdapter extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context m_context;
    private List<StructEditItem> m_list;
    /**
     * Cached row count, refreshed only in the constructor and in notifyDataSetChanged.
     */
    private int m_size;
    private boolean m_isDisplayFull = false;
    /**
     * When false, the arrow icon is hidden on type 1, 3 and 6 rows; it is read only when those
     * rows are built.
     */
    private boolean m_isEditMode = true;

    private CallBackListener m_callBackListener;

    public MaSimpleEditAdapter (Context context, List<StructEditItem> list)
    {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);

        if (null != list)
        {
            m_list = list;
        }
        else
        {
            m_list = new ArrayList<>();
        }

        m_size = m_list.size();

        m_isDisplayFull = false;
        m_isEditMode = true;
    }

    public void setContentEditMode(boolean isEdit)
    {
        m_isEditMode = isEdit;
    }

    public void setTextDisplayFull(boolean isDisplayFull)
    {
        this.m_isDisplayFull = isDisplayFull;
    }

    @Override
    public int getCount()
    {
        return m_size;
    }

    @Override
    public StructEditItem getItem(int position)
    {
        // Unlike getItemId, this returns the item itself, which updateCheckStatus uses to read the
        // type.
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Recounts before observers are told, so the list view sees the current size during its
        // refresh.
        m_size = m_list.size();
        super.notifyDataSetChanged();
    }

    public void updateData(List<StructEditItem> list)
    {
        // Replaces the list without recounting; call notifyDataSetChanged afterwards so that
        // getCount matches the new list.
        m_list = list;
    }

    public void setCallBackListener(CallBackListener listener)
    {
        m_callBackListener = listener;
    }

    public void updateCheckStatus(int position, boolean isCheck)
    {
        // Only switch rows (types 2 and 14) store the state, and all other types are ignored. Only
        // the data changes, so a redraw needs notifyDataSetChanged.
        if ((getItem(position).getM_type() == 2)
                || (getItem(position).getM_type() == 14))
        {
            m_list.get(position).setBtnEnable(isCheck);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemView = null;

        // Branches test the type code in a fixed order, and each type inflates its own layout.
        if ((m_list.get(position).getM_type() == 1)
                || (m_list.get(position).getM_type() == 3)
                || (m_list.get(position).getM_type() == 6))
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());

            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            contentView.setText(m_list.get(position).getM_content());
            // Bit 0x80 of the stored input type selects masked display: 0x81 is masked, while 0x01
            // leaves the text as it is.
            if ((m_list.get(position).getM_textInputtype() & 0x80) == 0x80)
            {
                contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_next);
            if (!m_isEditMode)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        else if (m_list.get(position).getM_type() == 11)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_edit_number, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());

            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            // Type 11 passes the stored input type straight to the view, so masking and keyboard
            // class follow that value.
            contentView.setInputType(m_list.get(position).getM_textInputtype());
            contentView.setText(m_list.get(position).getM_content());
        }
        else if (m_list.get(position).getM_type() == 2)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_enable_slide, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            titleView.setText(m_list.get(position).getTitle());

            SlipButton slipBtn = (SlipButton) itemView.findViewById(R.id.sbtn_zone_bypass);
            slipBtn.setCheck(m_list.get(position).getBtnEnable());
            // The tag carries the position, so the listener reports the row that was bound.
            slipBtn.setTag(position);
            slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener()
            {
                @Override
                public void OnChanged(View view, boolean isCheck)
                {
                    int wirelessNo = (int) view.getTag();
                    if (isCheck)
                    {
                        // The callback is optional here; the item's enable flag is updated even
                        // when no listener is set.
                        if (null != m_callBackListener)
                        {
                            m_callBackListener.onVideoCallBack(0, wirelessNo, "T");
                        }
                        m_list.get(wirelessNo).setBtnEnable(true);
                    }
                    else
                    {
                        m_list.get(wirelessNo).setBtnEnable(false);

                        if (null != m_callBackListener)
                        {
                            m_callBackListener.onVideoCallBack(0, wirelessNo, "F");
                        }
                    }
                }
            });
        }
        else if (m_list.get(position).getM_type() == 4)
        {
            // Type 4 is an empty spacer row with nothing bound.
            itemView = m_inflater.inflate(R.layout.item_ma_empty, null);
        }
        else if (m_list.get(position).getM_type() == 8)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_selector, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());

            ImageView selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
            // The check mark is visible only for items whose getM_bSelected is true.
            if (m_list.get(position).getM_bSelected())
            {
                selectedView.setVisibility(View.VISIBLE);
            }
            else
            {
                selectedView.setVisibility(View.INVISIBLE);
            }
        }
        else if (m_list.get(position).getM_type() == 7)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_title, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());
        }
        else if (m_list.get(position).getM_type() == 13)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_title, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());

            // Type 13 uses the same layout as type 7 but hides the arrow.
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_next);
            imageView.setVisibility(View.INVISIBLE);
        }
        else if (m_list.get(position).getM_type() == 15)
        {
            // Type 15 uses a layout that shows the full content text.
            itemView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());

            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            contentView.setText(m_list.get(position).getM_content());
        }
        else if (m_list.get(position).getM_type() == 10)
        {
            // Types 9 and 10 share item_type_list and ViewCache. convertView is reused only when
            // its tag is that cache type; any other view is replaced by a new one.
            View convertView2 = convertView;
            ViewCache viewCache;
            if (convertView2 == null || !(convertView2.getTag() instanceof ViewCache))
            {
                // The arrow is hidden only when the row is inflated here; a reused row keeps
                // whatever visibility it already had.
                convertView2 = m_inflater.inflate(R.layout.item_type_list, null);
                ImageView imageView = (ImageView) convertView2.findViewById(R.id.iv_next);
                imageView.setVisibility(View.INVISIBLE);

                viewCache = new ViewCache(convertView2);
                convertView2.setTag(viewCache);
            }
            else
            {
                viewCache = (ViewCache) convertView2.getTag();
            }

            viewCache.getTitleView().setText(m_list.get(position).getTitle());

            viewCache.getContentView().setText(m_list.get(position).getM_content());

            return convertView2;
        }
        else if (m_list.get(position).getM_type() == 12)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_status_icon, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(m_list.get(position).getTitle());

            TextView statusView = (TextView) itemView.findViewById(R.id.tv_status);

            int status = m_list.get(position).getM_status();
            ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_status);
            // Codes 0, 1 and 2 pick the off, on or unknown icon and hide the status text; any
            // other code leaves the layout's defaults.
            switch (status)
            {
                case 0:
                    iconView.setImageResource(R.drawable.device_colorlight_off);
                    statusView.setVisibility(View.GONE);
                    break;

                case 1:
                    iconView.setImageResource(R.drawable.device_colorlight_on);
                    statusView.setVisibility(View.GONE);
                    break;

                case 2:
                    iconView.setImageResource(R.drawable.device_colorlight_unknown);
                    statusView.setVisibility(View.GONE);
                    break;

                case 3:
                    // Code 3 replaces the icon with the "unregistered" string.
                    iconView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(m_context.getString(R.string.all_unregister));
                    break;

                default:
                    break;
            }
        }
        else if (m_list.get(position).getM_type() == 9)
        {
            View convertView2 = convertView;
            ViewCache viewCache;
            if (convertView2 == null || !(convertView2.getTag() instanceof ViewCache))
            {
                convertView2 = m_inflater.inflate(R.layout.item_type_list, null);

                viewCache = new ViewCache(convertView2);
                convertView2.setTag(viewCache);
            }
            else
            {
                viewCache = (ViewCache) convertView2.getTag();
            }

            viewCache.getTitleView().setText(m_list.get(position).getTitle());

            viewCache.getContentView().setText(m_list.get(position).getM_content());

            return convertView2;
        }
        else if (m_list.get(position).getM_type() == 14)
        {
            // Type 14 reuses convertView only when it carries a SwitchViewCache tag; any other
            // view is replaced by a new one.
            View convertView2 = convertView;
            SwitchViewCache viewCache;
            // Reuses convertView only when its tag is a SwitchViewCache, so rows built for other
            // types are never rebound as switch rows.
            if (convertView2 == null || !(convertView2.getTag() instanceof SwitchViewCache))
            {
                convertView2 = m_inflater.inflate(R.layout.item_setting_smart_switch, null);

                viewCache = new SwitchViewCache(convertView2);
                convertView2.setTag(viewCache);
            }
            else
            {
                viewCache = (SwitchViewCache) convertView2.getTag();
            }

            TextView switchTitleView = viewCache.getTitleView();
            switchTitleView.setText(m_list.get(position).getTitle());

            int status = m_list.get(position).getM_status();
            ImageView switchIconView = viewCache.getStatusView();
            // Codes 0 and 3 both show the off icon, 1 shows on and 2 shows unknown; other codes
            // leave the previous image.
            switch (status)
            {
                case 0:
                    switchIconView.setImageResource(R.drawable.device_colorlight_off);
                    break;

                case 1:
                    switchIconView.setImageResource(R.drawable.device_colorlight_on);
                    break;

                case 2:
                    switchIconView.setImageResource(R.drawable.device_colorlight_unknown);
                    break;

                case 3:
                    switchIconView.setImageResource(R.drawable.device_colorlight_off);
                    break;

                default:
                    break;
            }


            SlipButton slipBtn = viewCache.getButtonView();
            slipBtn.setCheck(m_list.get(position).getBtnEnable());
            // The recycled button's tag is reset to this position and its listener is replaced, so
            // a toggle reports the current row.
            slipBtn.setTag(position);
            slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener()
            {
                @Override
                public void OnChanged(View view, boolean isCheck)
                {
                    int switchNo = (int) view.getTag();
                    if (isCheck)
                    {
                        if (null != m_callBackListener)
                        {
                            m_callBackListener.onVideoCallBack(0, switchNo, "T");
                        }

                        // When switched on, the item stores the state after the callback so a
                        // later rebind shows it checked.
                        m_list.get(switchNo).setBtnEnable(true);
                    }
                    else
                    {
                        if (null != m_callBackListener)
                        {
                            m_callBackListener.onVideoCallBack(0, switchNo, "F");
                        }
                    }
                }
            });

            return convertView2;
        }
        else if (m_list.get(position).getM_type() == 16)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_pair_text, null);

            TextView numView = (TextView) itemView.findViewById(R.id.tv_num);
            TextView titleView1 = (TextView) itemView.findViewById(R.id.tv_title);
            TextView contentView1 = (TextView) itemView.findViewById(R.id.tv_content);
            TextView titleView2 = (TextView) itemView.findViewById(R.id.tv_title2);
            TextView contentView2 = (TextView) itemView.findViewById(R.id.tv_content2);

            // 1-based row number: position 0 shows "1".
            numView.setText(String.valueOf(position + 1));
            titleView1.setText(m_list.get(position).getTitle());
            contentView1.setText(m_list.get(position).getM_content());
            titleView2.setText(m_list.get(position).getTitle2());
            contentView2.setText(m_list.get(position).getContent2());
        }
        else
        {
            // Unrecognized type codes return the recycled view exactly as passed in.
            itemView = convertView;
        }

        return itemView;
    }

    /**
     * Caches the title and content TextViews of an item_type_list row, looked up on first request;
     * the field named nameView holds the title and idView holds the content.
     */
    public class ViewCache
    {
        private View baseView;
        private TextView nameView;
        private TextView idView;

        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public TextView getTitleView()
        {
            if (null == nameView)
            {
                nameView = (TextView) baseView.findViewById(R.id.tv_title);
            }

            return nameView;
        }

        public TextView getContentView()
        {
            if (null == idView)
            {
                idView = (TextView) baseView.findViewById(R.id.tv_content);
            }

            return idView;
        }
    }

    /**
     * Caches the name, status icon and switch of an item_setting_smart_switch row, each looked up
     * on first request.
     */
    public class SwitchViewCache
    {
        private View baseView;
        private TextView nameView;
        private ImageView statusView;
        private SlipButton buttonView;

        public SwitchViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public TextView getTitleView()
        {
            if (null == nameView)
            {
                nameView = (TextView) baseView.findViewById(R.id.tv_name);
            }

            return nameView;
        }

        public ImageView getStatusView()
        {
            if (null == statusView)
            {
                statusView = (ImageView) baseView.findViewById(R.id.iv_status);
            }

            return statusView;
        }

        public SlipButton getButtonView()
        {
            if (null == buttonView)
            {
                buttonView = (SlipButton) baseView.findViewById(R.id.sbtn_switch);
            }

            return buttonView;
        }
    }
}
