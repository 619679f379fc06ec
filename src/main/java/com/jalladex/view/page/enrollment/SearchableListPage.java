/*
 * Lets the user pick one string from a list passed in as a JSON array, narrowed by typed text, and
 * returns the pick through the page intent. setupViews parses the array and wires the banner, the
 * search field and the clear button. FilteredListAdapter is installed only when the list is
 * non-empty. The adapter recomputes its visible rows inside notifyDataSetChanged from the shared
 * filterText, and getView checks the row that equals selectedValue. A row tap stores that row's
 * text as "newSelection" and closes the page.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.CommonUtils;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.enrollment.widgets.ThresholdEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

class SearchableListPage extends EnrollmentBasePage implements AdapterView.OnItemClickListener
{
	private ListView				listView;
	private ThresholdEditText		searchEdit;
	private String					filterText;
	private FilteredListAdapter		listAdapter;
	private String					selectedValue;

	SearchableListPage(MainViewController mainViewController, PageIntent intent)
	{
		super(mainViewController, intent);
	}

	@Override
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.ENROLLMENT_SELECTOR;
	}

	@Override
	protected int getLayoutID()
	{
		return LayoutIds.enrollment_searchable_list_page;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l)
	{
		// The row's tag is its displayed text, set in getView. This includes the header row that
		// is present while no filter text is set.
		selectedValue = (String) view.getTag();

		if (listView.getAdapter() != null)
			listAdapter.notifyDataSetChanged();

		// The result is written into the same intent object this page was opened with.
		getIntent().putExtra("newSelection", selectedValue);

		showMessage();
		closeSubPage();
	}

	@Override
	protected void setupViews(View view)
	{
		super.setupViews(view);

		Intent intent = getIntent();

		String arrayParamStr = intent.getStringExtra("com.readyeducation.searchablelist");
		List<String> list;
		// A missing extra gives an empty list. Malformed JSON fails in the JSONArray constructor,
		// which leaves the list empty.
		if (arrayParamStr == null)
		{
			list = new ArrayList<String>();
		}
		else
		{
			list = new ArrayList<String>();
			JSONArray jsonList = null;
			try
			{
				jsonList = new JSONArray(arrayParamStr);

				for (int j = 0; j < jsonList.length(); j++)
				{
					String str = jsonList.optString(j);
					if (str != null) list.add(str);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		String extraValue = intent.getStringExtra("com.readyeducation.banner_title");
		selectedValue = intent.getStringExtra("com.readyeducation.selectedvalue");

		setBannerAndAction(extraValue, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON)
		{
			@Override
			public void onClickImpl(View v, ActionCallback analyticsCallback)
			{
				closeSubPage();
				analyticsCallback.execute();
			}
		});

		listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(findViewById(ResourceIds.searchable_list_empty_view));
		listView.setOnItemClickListener(this);
		findViewById(ResourceIds.searchable_list_empty_view).setVisibility(View.GONE);

		searchEdit = (ThresholdEditText) findViewById(ResourceIds.searchable_list_search_text);
		// The listener is driven by ThresholdEditText, configured here with a threshold value of
		// 500 milliseconds.
		searchEdit.setThresholdMillis(500);

		searchEdit.setOnThresholdTextChanged(new ThresholdEditText.OnThresholdTextChangedListener()
		{
			@Override
			public void onThresholdReached(Editable editable)
			{
				String input2 = editable.toString();

				if (listView.getAdapter() != null)
				{
					// filterText is lowercased with the default locale and changes only when an
					// adapter exists, that is, when the list was non-empty.
					filterText = input2.toLowerCase(Locale.getDefault());
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
			}
		});

		findViewById(ResourceIds.searchable_list_clear_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editable editable = searchEdit.getText();
				if (editable != null)
				{
					editable.clear();
				}
			}
		});

		// With no items no adapter is set, and the empty view hidden above stays hidden, so the
		// page shows a blank list.
		if (list.isEmpty())
		{
			return;
		}

		String[] adapterItems = list.toArray(new String[]{});
		listAdapter = new FilteredListAdapter(adapterItems);
		listView.setAdapter(listAdapter);
		// This first call builds filteredItems. Until then getCount returns 0.
		listAdapter.notifyDataSetChanged();
	}

	private class FilteredListAdapter extends BaseAdapter
	{
		private final String[]	items;
		private String[]		filteredItems;

		FilteredListAdapter(String[] adapterItems)
		{
			items = adapterItems;
		}

		@Override
		public int getCount()
		{
			// filteredItems stays null until the adapter's notifyDataSetChanged has run once.
			if (filteredItems == null)
			{
				return 0;
			}

			return filteredItems.length;
		}

		@Override
		public Object getItem(int position)
		{
			if (filteredItems == null)
			{
				return null;
			}

			return filteredItems[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;

			if (view == null)
			{
				view = getInflater().inflate(LayoutIds.searchable_list_item, null);
			}

			ImageView img = (ImageView) view.findViewById(ResourceIds.searchable_list_item_check);
			// The check mark matches selectedValue ignoring case, and a blank selection marks no
			// row. INVISIBLE keeps the icon's space so the text does not shift between rows.
			if (!CommonUtils.isBlank(selectedValue) && selectedValue.equalsIgnoreCase(filteredItems[position]))
			{
				img.setVisibility(View.VISIBLE);
			}
			else
			{
				img.setVisibility(View.INVISIBLE);
			}

			TextView t = (TextView) view.findViewById(ResourceIds.searchable_list_item_text);

			DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();

			// High-density screens subtract 105 pixels from the text width and all others subtract
			// 85. For example, a 720-pixel-wide screen gives 615 at high density and 635
			// otherwise.
			int deviceScaling = metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ? 105 : 85;

			t.setWidth(metrics.widthPixels - deviceScaling);
			t.setTextSize(15);
			t.setTypeface(t.getTypeface(), Typeface.BOLD);
			t.setText(filteredItems[position]);
			view.setTag(filteredItems[position]);

			return view;
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Rebuilds filteredItems before telling the views. With a filter set, the result is
			// the non-blank items that contain the filter ignoring case, sorted, with no header.
			// With no filter, it is every item sorted, with the search_results_all_caps text at
			// index 0. For example, items b and a give header, a, b with no filter, and filter "A"
			// gives only a.
			if (items != null)
			{
				List<String> list = new ArrayList<String>();
				if (!CommonUtils.isBlank(filterText))
				{
					// the typed text is matched literally, not as a regular expression
					String comp = "(?i).*" + Pattern.quote(filterText.toLowerCase(Locale.getDefault())) + ".*";

					for (String e : items)
					{
						if (!CommonUtils.isBlank(e))
						{
							if (e.toLowerCase(Locale.getDefault()).matches(comp))
							{
								list.add(e);
							}
						}
					}
					if (!list.isEmpty())
					{
						// The sort uses natural String order, which is case-sensitive, so "Zed"
						// sorts before "apple".
						Collections.sort(list);
					}
					filteredItems = list.toArray(new String[]{});
				}
				else
				{
					// Blank items are kept on this path, unlike the filtered path.
					list.addAll(Arrays.asList(items));
					Collections.sort(list);
					list.add(0, getStringById(ResourceIds2.search_results_all_caps));
					filteredItems = list.toArray(new String[]{});
				}
			}

			// Views are notified only after filteredItems has been replaced, so getCount and
			// getView see the new rows.
			super.notifyDataSetChanged();
		}
	}
}
