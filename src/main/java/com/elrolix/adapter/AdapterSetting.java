/*
 * Builds one row view per item and chooses its layout from the item's type and the two page flags.
 * Types are computed in the constructor and on every notifyDataSetChanged, which also refreshes
 * the cached count. After editing values or the list, notifyDataSetChanged must run before the
 * types and the count match. Switch rows write "BOL|T" or "BOL|F" back into their item and pass it
 * to the callback listener; the other rows only display their value.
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
import com.tech.struct.StructEditItemXml;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of panel parameters, one per StructEditItemXml. Each row's type comes from the descriptor
 * in front of its value ("TYPE,args|value"): STR, S32, NUM, IPA, PWD and MAC give a text row,
 * BOL a switch, TYP a selector and DTA the date-time row. The callers branch on getType(), so the
 * type is set on the item itself.
 */
public class AdapterSetting extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context m_context;
    /**
     * The list passed in is kept as is, so the caller's later edits reach the adapter; a null list
     * becomes an empty one.
     */
    private List<StructEditItemXml> m_list;
    /**
     * Cached count. Changes to the list show only after notifyDataSetChanged re-reads the size.
     */
    private int m_size;
    private boolean m_isDisplayFull = false;
    private boolean m_isNumberPage = false;
    /**
     * Null until setSelectors is called; selector rows then show their raw value.
     */
    private String[] m_selectors;

    private CallBackListener m_callBackListener;

    public AdapterSetting(Context context, List<StructEditItemXml> list)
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

        updateTypes();
    }

    /**
     * Text rows are shown in full width, read only (version screen).
     */
    public void setTextDisplayFull(boolean isDisplayFull)
    {
        m_isDisplayFull = isDisplayFull;
    }

    /**
     * Number rows (S32, NUM) are shown with the number layout.
     */
    public void setIsNumberPage(boolean isNumberPage)
    {
        m_isNumberPage = isNumberPage;
    }

    /**
     * Names shown for a selector row, indexed by the row's TYP value.
     */
    public void setSelectors(String[] selectors)
    {
        m_selectors = selectors;
    }

    public void setCallBackListener(CallBackListener listener)
    {
        m_callBackListener = listener;
    }

    @Override
    public int getCount()
    {
        return m_size;
    }

    @Override
    public StructEditItemXml getItem(int position)
    {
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
        // Types are recomputed before observers are notified, so the redrawn rows use the new
        // types.
        updateTypes();
        super.notifyDataSetChanged();
    }

    private void updateTypes()
    {
        m_size = m_list.size();
        for (int i = 0; i < m_size; i++)
        {
            setItemType(m_list.get(i));
        }
    }

    /**
     * "S32,0,255|8" gives "S32"; a value without "|" gives null.
     */
    private static String getDescriptor(String xmlVal)
    {
        if (null == xmlVal || xmlVal.indexOf('|') < 0)
        {
            return null;
        }
        // Only the text before the first "|" and before its first comma counts, so "TYP,a,b|2"
        // gives "TYP".
        return xmlVal.substring(0, xmlVal.indexOf('|')).split(",")[0];
    }

    /**
     * The text after the first "|", or "" when there is none.
     */
    private static String getValue(String xmlVal)
    {
        if (null == xmlVal || xmlVal.indexOf('|') < 0)
        {
            return "";
        }
        // "BOL|T" gives "T"; any further "|" is kept, so "A|B|C" gives "B|C".
        return xmlVal.substring(xmlVal.indexOf('|') + 1);
    }

    private void setItemType(StructEditItemXml item)
    {
        String descriptor = getDescriptor(item.getXmlVal());
        if (null == descriptor)
        {
            item.setType(StructEditItemXml.TYPE_TEXT_RO);
        }
        else if (descriptor.equals("STR") || descriptor.equals("S32") || descriptor.equals("NUM")
                || descriptor.equals("IPA") || descriptor.equals("PWD") || descriptor.equals("MAC"))
        {
            item.setType(StructEditItemXml.TYPE_TEXT);
        }
        else if (descriptor.equals("BOL"))
        {
            item.setType(StructEditItemXml.TYPE_SLIP_BUTTON);
        }
        else if (descriptor.equals("TYP"))
        {
            item.setType(StructEditItemXml.TYPE_SELECTOR);
            try
            {
                // A TYP value is the selected index; a value that is not a number falls back to
                // index 0.
                item.setSelPosition(Integer.parseInt(getValue(item.getXmlVal())));
            }
            catch (NumberFormatException e)
            {
                item.setSelPosition(0);
            }
        }
        else if (descriptor.equals("DTA"))
        {
            item.setType(StructEditItemXml.TYPE_DATE);
        }
        else
        {
            // Any descriptor not named above is shown as read-only text.
            item.setType(StructEditItemXml.TYPE_TEXT_RO);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemView;
        StructEditItemXml item = m_list.get(position);
        String descriptor = getDescriptor(item.getXmlVal());
        String value = getValue(item.getXmlVal());

        if (item.getType() == StructEditItemXml.TYPE_SLIP_BUTTON)
        {
            // A new row is inflated on every call; convertView is not reused.
            itemView = m_inflater.inflate(R.layout.item_ma_enable_slide, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            titleView.setText(item.getXmlOptionName());

            SlipButton slipBtn = (SlipButton) itemView.findViewById(R.id.sbtn_zone_bypass);
            // Only "T" counts as on; "F", "" or any other value shows off.
            slipBtn.setCheck(value.equals("T"));
            // The tag carries the row position so the listener updates the item it was bound to.
            slipBtn.setTag(position);
            slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener()
            {
                @Override
                public void OnChanged(View view, boolean isCheck)
                {
                    int itemNo = (int) view.getTag();
                    // The stored value becomes the bare form, so "BOL,x|T" turns into "BOL|F". The
                    // descriptor stays BOL, so the row stays a switch.
                    String strVal = isCheck ? "BOL|T" : "BOL|F";
                    m_list.get(itemNo).setXmlVal(strVal);
                    if (null != m_callBackListener)
                    {
                        // The callback gets 0, the row position and the new value.
                        m_callBackListener.onVideoCallBack(0, itemNo, strVal);
                    }
                }
            });
        }
        else if (m_isDisplayFull && item.getType() != StructEditItemXml.TYPE_SELECTOR)
        {
            itemView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);

            ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getXmlOptionName());
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(value);
        }
        else if (m_isNumberPage && item.getType() == StructEditItemXml.TYPE_TEXT
                && (descriptor.equals("S32") || descriptor.equals("NUM")))
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_edit_number, null);

            ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getXmlOptionName());
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(value);
        }
        else
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);

            ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getXmlOptionName());
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);

            if (item.getType() == StructEditItemXml.TYPE_SELECTOR)
            {
                int selPos = item.getSelPosition();
                // With no names set, or an index out of range, the raw value is shown instead.
                if (null != m_selectors && selPos >= 0 && selPos < m_selectors.length)
                {
                    contentView.setText(m_selectors[selPos]);
                }
                else
                {
                    contentView.setText(value);
                }
            }
            else if (item.getType() == StructEditItemXml.TYPE_DATE)
            {
                // "yyyy.MM.dd.HH.mm.ss" is shown as "yyyy-MM-dd HH:mm:ss".
                String[] parts = value.split("\\.");
                // Any other count of dot-separated parts shows the value unchanged.
                if (parts.length == 6)
                {
                    contentView.setText(parts[0] + "-" + parts[1] + "-" + parts[2] + " "
                            + parts[3] + ":" + parts[4] + ":" + parts[5]);
                }
                else
                {
                    contentView.setText(value);
                }
            }
            else
            {
                contentView.setText(value);
                if ("PWD".equals(descriptor))
                {
                    // Hides the characters of a PWD value.
                    contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            // Read-only rows show no next arrow.
            if (item.getType() == StructEditItemXml.TYPE_TEXT_RO)
            {
                // Read-only covers values without a descriptor and with unknown descriptors.
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_next);
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        return itemView;
    }
}
