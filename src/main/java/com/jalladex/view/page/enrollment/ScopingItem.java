/*
 * Turns the visible scoping fields of an integration config into ScopingItem entries, each tagged
 * with a kind code that depends on the field's flags.
 */
package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

import java.util.ArrayList;
import java.util.List;

class ScopingItem
{
	int				kind;
	ScopingFields	scopingField;
	ArrayAdapter	adapter;

	/**
	 * Returns null for a null config or an empty field list. If every field is hidden, it returns
	 * an empty list instead.
	 */
	static List buildItems(IntegrationConfigData integrationData)
	{
		if (integrationData == null || integrationData.scopingFields.isEmpty())
		{
			return null;
		}

		List items = new ArrayList();

		for (ScopingFields scopingField : integrationData.scopingFields)
		{
			if (!scopingField.visible)
			{
				continue;
			}

			ScopingItem item = new ScopingItem();
			// populated takes priority over is_boolean: a populated field gives 3, an unpopulated
			// boolean field gives 5, and any other field gives 1.
			item.kind = scopingField.populated ? 3 : scopingField.is_boolean ? 5 : 1;
			item.scopingField = scopingField;
			items.add(item);
		}

		return items;
	}
}
