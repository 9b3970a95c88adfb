/*
 * Shows the device tree and a search box that can swap the tree for a second list, either of
 * filtered device names or of six fixed status choices. The host supplies the tree adapter, the
 * online count, the names to filter and a callback listener. Typing filters names by substring or
 * pinyin prefix. Picking a name scrolls the tree to the first matching node. Picking a status
 * choice, or tapping a tree leaf, is passed back through the callback.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.MaApplication;
import com.adapter.AdapterMyDeviceIndex;
import com.adapter.AdapterMyDeviceSearchFilter;
import com.torvania.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.TreeListView.TreeListFileBean;
import com.tech.custom.TreeListView.TreeListNode;
import com.tech.custom.TreeListView.TreeListViewAdapter;
import com.tech.util.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public class MaMyDeviceFragment extends Fragment
{
    /**
     * These values match the literal first arguments passed to onVideoCallBack: tree leaf taps
     * pass 0 and status choices pass 1.
     */
    public static final int CMD_CHANGE_FRAGMENT = 0;
    public static final int CMD_REFRESH         = 1;
    private ListView          m_lvTree;
    private AdapterMyDeviceIndex<TreeListFileBean> m_adapter;
    private ListView          m_lvNames;
    private Button            m_btnSearchDev;
    private EditText          m_edtSearchId;
    private AdapterMyDeviceSearchFilter m_adapterNames;
    /**
     * Full list of names used by filterData; while it is null, typing text changes nothing.
     */
    private String[]          m_deviceNames;
    /**
     * Whatever the names list currently shows, either filtered names or the six status labels;
     * item clicks index into it.
     */
    private String[]          m_filterNames;
    /**
     * True while the names list shows the status choices, so an item click is reported by position
     * instead of being searched as a name.
     */
    private boolean           mIsSelectMode;
    private CallBackListener  m_callBackListener;
    private CharacterParser   m_characterParser;
    private TextView          mTvOnlineNum;
    private int               mOnlineDevNum;
    /**
     * Mirrors the search box focus, so that clearing the text shows the status choices only while
     * the box is focused.
     */
    private boolean           mIsHaveFocused;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // 界面布局Item
        View v = inflater.inflate(R.layout.fragment_ma_my_device, container, false);
        m_lvTree = (ListView) v.findViewById(R.id.lv_tree);
        m_lvNames = (ListView) v.findViewById(R.id.lv_names);
        m_btnSearchDev = (Button) v.findViewById(R.id.btn_searchId);
        m_edtSearchId = (EditText) v.findViewById(R.id.edt_devId);
        mTvOnlineNum = (TextView) v.findViewById(R.id.tv_online_number);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mIsSelectMode = false;

        // set Adapter
        if (null != m_adapter)
        {
            // setAdapter may be called before the views exist; it then only stores the adapter and
            // count, and this call binds them once the tree is ready.
            setAdapter(m_adapter,mOnlineDevNum);
        }
        m_btnSearchDev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchDeviceByName(m_edtSearchId.getText().toString());
            }
        });

        m_characterParser = CharacterParser.getInstance(); // 汉字转换成拼音的类

        m_edtSearchId.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        m_edtSearchId.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus always brings the tree back. Gaining focus with empty text opens
                // the status choices unless they are already shown.
                mIsHaveFocused = hasFocus;
                if (!hasFocus)
                {
                    m_lvNames.setVisibility(View.INVISIBLE);
                    m_lvTree.setVisibility(View.VISIBLE);
                } else
                {
                    if (TextUtils.isEmpty(m_edtSearchId.getText().toString()))
                    {
                        if (!mIsSelectMode)
                        {
                            displaySelectOnlineItem();
                        }
                        return;
                    }
                }

            }
        });
        m_edtSearchId.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Covers taps while the box already has focus, when no focus change fires. The
                // status list opens only if the names list is hidden.
                if (TextUtils.isEmpty(m_edtSearchId.getText().toString()))
                {
                    if (!m_lvNames.isShown())
                    {
                        displaySelectOnlineItem();
                    }
                }
            }
        });

        m_lvNames.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                if (!mIsSelectMode)
                {
                    // Guards against a position beyond the current names array, which can be
                    // replaced between a layout and a click.
                    if (position < m_filterNames.length)
                    {
                        m_edtSearchId.setText(m_filterNames[position]);
                        searchDeviceByName(m_edtSearchId.getText().toString());
                    }
                } else
                {
                    if (null != m_callBackListener)
                    {
                        // The position 0 to 5 is the index into the status labels built by
                        // displaySelectOnlineItem. The list then closes and the keyboard is
                        // hidden.
                        m_callBackListener.onVideoCallBack(1, position,null);
                    }
                    m_lvTree.setVisibility(View.VISIBLE);
                    m_lvNames.setVisibility(View.INVISIBLE);
                    mIsSelectMode = false;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    imm.hideSoftInputFromWindow(
                            m_edtSearchId.getWindowToken(), 2);
                }
            }
        });
        
        // Called without a null check, so setCallBackListener must run before the hosting activity
        // is created.
        m_callBackListener.onVideoCallBack(CMD_REFRESH, 0,null); // 刷新本地显示的在线和离线状态
    }

    public ListView getListView()
    {
        return m_lvTree;
    }

    public void setAdapter(AdapterMyDeviceIndex<TreeListFileBean> adapter, int onLineDevNum )
    {
        // A null adapter is ignored entirely, so the online count shown stays unchanged too.
        if (adapter == null) return;
        m_adapter = adapter;
        if (null != m_lvTree)
        {
        	m_adapter.setTreeListView(m_lvTree);
            m_adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
            {
                @Override
                public void onClick(TreeListNode node, int position)
                {
                    if (node.isLeaf())
                    {
                        // Leaves whose key id is Integer.MAX_VALUE are skipped; other leaves
                        // report their id with command 0.
                        if (node.getkeyId() != Integer.MAX_VALUE)
                        {
                            int devid = node.getkeyId();

                            if (null != m_callBackListener)
                            {
                                 m_callBackListener.onVideoCallBack(0, devid,null);
                                 // Clearing the text fires onTextChanged, so filterData("") then
                                 // shows either the status choices or the tree, depending on
                                 // focus.
                                 m_edtSearchId.setText("");
                            }
                        }
                    }
                }
            });
            m_lvTree.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
        }
        
        // The count is kept even when the TextView is missing, so the onActivityCreated rebind
        // shows it later.
        mOnlineDevNum = onLineDevNum;
        if (null != mTvOnlineNum)
        {
            mTvOnlineNum.setText(String.valueOf(onLineDevNum));
        }
    }

    private void searchDeviceByName(String name)
    {
        if(null == m_adapter)
        {
            return;
        }
        synchronized (m_adapter)
        {
            // Surrounding spaces are dropped before matching, so "  A1 " is searched as "A1"; text
            // that is empty or blank does nothing at all.
            name = name.trim();
            if (!TextUtils.isEmpty(name))
            {
                int i = 0;
                int position = -1;
                // Linear scan over the adapter's current items, stopping at the first node whose
                // name matches, or at the first device node whose user id matches.
                for(i = 0 ;i<m_adapter.getCount();i++)
                {
                    TreeListNode node = (TreeListNode) m_adapter.getItem(i);
                    if (name.equals(node.getName())
                            || (node.getIsDevice() && name.equals(node.getUserId()))) // 登录账号搜索
                    {
                        position = i;
                        break;
                    }
                }

                // A found row is scrolled into view and the tree is shown with the keyboard
                // hidden; otherwise only a toast appears.
                if (position != -1)
                {
                    m_edtSearchId.clearFocus();
                    m_lvTree.requestFocus();
                    m_lvTree.setSelection(position);
                    m_lvTree.setVisibility(View.VISIBLE);
                    m_lvNames.setVisibility(View.INVISIBLE);
                    
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            m_edtSearchId.getWindowToken(), 2);
                } else
                {
                    MaApplication.showToastTips(R.string.select_account_search_unknow);
                }

            }
        }

    }

    public void setDeviceShortNames(String[] deviceNames)
    {
        m_deviceNames = deviceNames;
    }
    
    public void setCallBackListener(CallBackListener listener)
    {
        m_callBackListener = listener;
    }

    private void filterData(String filterStr)
    {
        if (TextUtils.isEmpty(filterStr))
        {
            if (mIsHaveFocused)
            {
                displaySelectOnlineItem();
            } else
            {
                m_lvNames.setVisibility(View.INVISIBLE);
                m_lvTree.setVisibility(View.VISIBLE);
            }
        } else
        {
            // Filtering needs the names supplied by setDeviceShortNames; until they are set,
            // non-empty text leaves both lists as they are.
            if (null == m_deviceNames) return;
            mIsSelectMode = false;
            List<String> filterNames = new ArrayList<String>();
            for (int index = 0; index < m_deviceNames.length; index++)
            {
                String str = m_deviceNames[index];
                String name = str.toLowerCase();
                // Contains is case-insensitive, but the pinyin test compares filterStr as typed;
                // for example, "Ab" matches "xabc" because "ab" is in it.
                if (name.contains(filterStr.toLowerCase())
                        || m_characterParser.getSelling(name).startsWith(
                                filterStr))
                {
                    filterNames.add(str);
                }
            }
            // With an empty source array the names list is not rebuilt, so the previous entries
            // stay. If nothing matches a non-empty array, an empty list is shown over the tree.
            if (m_deviceNames.length > 0)
            {
                m_filterNames = new String[filterNames.size()];
                filterNames.toArray(m_filterNames);
                m_adapterNames = new AdapterMyDeviceSearchFilter(MaMyDeviceFragment.this.getActivity(),
                        m_filterNames);
                m_lvNames.setAdapter(m_adapterNames);
                m_lvNames.setVisibility(View.VISIBLE);
                m_lvTree.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void displaySelectOnlineItem()
    {
        // Fixed order: the item click in select mode reports these indexes, so reordering them
        // changes what each position means to the listener.
        m_filterNames = new String[6];
        m_filterNames[0] = getString(R.string.dev_status_all);
        m_filterNames[1] = getString(R.string.dev_status_online);
        m_filterNames[2] = getString(R.string.dev_status_offline);
        m_filterNames[3] = getString(R.string.dev_status_arm);
        m_filterNames[4] = getString(R.string.dev_status_disarm);
        m_filterNames[5] = getString(R.string.dev_status_refresh);
        m_adapterNames = new AdapterMyDeviceSearchFilter(MaMyDeviceFragment.this.getActivity(),
                m_filterNames);
        m_lvNames.setAdapter(m_adapterNames);
        m_lvNames.setVisibility(View.VISIBLE);
        m_lvTree.setVisibility(View.INVISIBLE);
        mIsSelectMode = true;
    }
}
