/*
 * The Builder collects text, a content view or an item list, the buttons and the cancelable flag;
 * create inflates dialog_custom, fills it and hides each part that was not set. A content view
 * takes precedence over items, so setting both shows only the view. Each visible button goes
 * through setButton, which calls its listener or, when none was given, dismisses the dialog.
 * create remembers the dialog it built so that cancele can close it later.
 */
package com.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvania.R;

/**
 * The app's dialog: optional title, message or content view (or a list of items) and up to two
 * buttons. A button calls its listener with the dialog; the listener closes the dialog itself.
 */
public class MaCustomDialog extends Dialog
{
	public MaCustomDialog(Context context)
	{
		super(context, R.style.DialogBase);
	}

	public MaCustomDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public static class Builder
	{
		private Context m_context;
		private String m_strTitle;
		private String m_strMessage;
		private View m_contentView;
		private String[] m_items;
		private DialogInterface.OnClickListener m_itemsListener;
		private String m_strPositive;
		private String m_strNegative;
		private DialogInterface.OnClickListener m_positiveListener;
		private DialogInterface.OnClickListener m_negativeListener;
		/**
		 * Defaults to true, so the back key closes the dialog unless setCancelable(false) is
		 * called.
		 */
		private boolean m_bCancelable = true;
		private MaCustomDialog m_dialog;

		public Builder(Context context)
		{
			m_context = context;
		}

		public Builder setTitle(int title)
		{
			m_strTitle = m_context.getString(title);
			return this;
		}

		public Builder setTitle(String title)
		{
			m_strTitle = title;
			return this;
		}

		public Builder setMessage(int message)
		{
			m_strMessage = m_context.getString(message);
			return this;
		}

		public Builder setMessage(String message)
		{
			m_strMessage = message;
			return this;
		}

		public Builder setView(View v)
		{
			m_contentView = v;
			return this;
		}

		/**
		 * Sets the same field as setView; whichever is called later wins.
		 */
		public Builder setContentView(View v)
		{
			m_contentView = v;
			return this;
		}

		public Builder setCancelable(boolean cancelable)
		{
			m_bCancelable = cancelable;
			return this;
		}

		public Builder setItems(String[] items, DialogInterface.OnClickListener listener)
		{
			m_items = items;
			m_itemsListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener)
		{
			m_strPositive = m_context.getString(text);
			m_positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener)
		{
			m_strNegative = m_context.getString(text);
			m_negativeListener = listener;
			return this;
		}

		/** Closes the dialog this builder created last. */
		public void cancele()
		{
			if (m_dialog != null)
			{
				m_dialog.cancel();
			}
		}

		public MaCustomDialog create()
		{
			// Each call builds a new dialog from the builder's current state and replaces the one
			// stored in m_dialog.
			final MaCustomDialog dialog = new MaCustomDialog(m_context);
			View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_custom, null);

			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
			if (m_strTitle != null)
			{
				tvTitle.setText(m_strTitle);
			}
			else
			{
				tvTitle.setVisibility(View.GONE);
			}

			TextView tvMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
			if (m_strMessage != null)
			{
				tvMessage.setText(m_strMessage);
			}
			else
			{
				tvMessage.setVisibility(View.GONE);
			}

			FrameLayout layoutContent = (FrameLayout) layout.findViewById(R.id.layout_dialog_content);
			if (m_contentView != null)
			{
				// A view can have only one parent, so a view left in an earlier dialog is detached
				// first; otherwise addView would throw IllegalStateException.
				if (m_contentView.getParent() != null)
				{
					((ViewGroup) m_contentView.getParent()).removeView(m_contentView);
				}
				layoutContent.addView(m_contentView);
			}
			else if (m_items != null)
			{
				ListView lvItems = new ListView(m_context);
				lvItems.setAdapter(new ArrayAdapter<String>(m_context, android.R.layout.simple_list_item_1, m_items));
				lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						if (m_itemsListener != null)
						{
							// An item click passes the row position as which and leaves the dialog
							// open; the listener decides whether to dismiss it.
							m_itemsListener.onClick(dialog, position);
						}
					}
				});
				layoutContent.addView(lvItems);
			}
			else
			{
				layoutContent.setVisibility(View.GONE);
			}

			setButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive), m_strPositive,
					m_positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative), m_strNegative,
					m_negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// With neither button text set, the whole button bar is hidden, not just the two
			// buttons.
			if (m_strPositive == null && m_strNegative == null)
			{
				layout.findViewById(R.id.layout_dialog_buttons).setVisibility(View.GONE);
			}

			dialog.setCancelable(m_bCancelable);
			dialog.setContentView(layout);
			m_dialog = dialog;
			return dialog;
		}

		private void setButton(final MaCustomDialog dialog, Button btn, String text,
				final DialogInterface.OnClickListener listener, final int which)
		{
			// No text means the button was never set, so it is hidden and gets no click handler.
			if (text == null)
			{
				btn.setVisibility(View.GONE);
				return;
			}
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
						// both buttons.
						listener.onClick(dialog, which);
					}
					else
					{
						// Without a listener a click simply closes the dialog with dismiss, which,
						// unlike cancel, does not fire an on-cancel listener.
						dialog.dismiss();
					}
				}
			});
		}
	}
}
