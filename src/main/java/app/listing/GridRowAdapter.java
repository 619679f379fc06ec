/*
 * Shows sections as a header row followed by grid rows of up to columnCount cells each. Each entry
 * in rows pairs a header item with a list of cell items. getCount, getItem and getItemViewType
 * walk that list the same way, so each position maps to either a header (type 0) or a slice of
 * cell items (type 1). createView is called by StyledArrayAdapter.getView; it builds or reuses a
 * horizontal LinearLayout of equal-width cells and has the subclass bind each item.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tuple.Pair;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.List;

public abstract class GridRowAdapter
  extends StyledArrayAdapter
{
  private final List rows = new ArrayList();
  private int cellHeight;
  private int columnCount = 1;

  public GridRowAdapter(final Context context, final int cellHeight)
  {
    super(context, android.R.layout.simple_list_item_1);
    this.cellHeight = cellHeight;
  }

  protected abstract View createCell();
  
  public abstract View createTextRow(View view, ViewGroup parent, final String text);
  
  protected abstract void bindCell(final View cellView, final Object obj);
  
  public View createView(final int position, final View convertView, final ViewGroup parent)
  {
    final Object item = getItem(position);
    
    // Header rows get the section's first value as text; only grid rows hold a List.
    if(getItemViewType(position) == 0)
    {
      return createTextRow(convertView, parent, item.toString());
    }

    LinearLayout row;
    List rowItems;
    
    if (convertView == null)
    {
      row = new LinearLayout(getContext());
      row.setOrientation(LinearLayout.HORIZONTAL);
      addCells(row);
    }
    else
    {
      row = (LinearLayout)convertView;
      // A reused row with the right cell count only needs its heights refreshed, since
      // setCellHeight may have changed them. A row built for another column count is rebuilt.
      if (row.getChildCount() == this.columnCount) {
        updateCellHeights(row);
      } else {
        row.removeAllViews();
        addCells(row);
      }
    }
    rowItems = (List)item;
    for (int i = 0; i < row.getChildCount(); ++i) {
      final View cellView = row.getChildAt(i);
      // Cells past the end of a short last row turn INVISIBLE, not GONE, so they keep their share
      // of the width and the visible cells line up with full rows.
      if (rowItems.size() > i) {
        cellView.setVisibility(View.VISIBLE);
        this.bindCell(cellView, rowItems.get(i));
      } else {
        cellView.setVisibility(View.INVISIBLE);
      }
    }
    return row;
  }

  private void addCells(final LinearLayout row) {
    for (int j = 0; j < this.columnCount; ++j) {
      // Zero width with weight 1 splits the row width equally among the cells.
      final LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(0, this.cellHeight);
      cellLayout.weight = 1.0f;
      row.addView(this.createCell(), cellLayout);
    }
  }

  // Each non-empty section takes one header row plus its grid rows.
  public final int getCount()
  {
    int sum = 0;
    for (final Pair row : (List<Pair>) rows)
    {
      final int rowCount = countRows((List) row.getSecond());
      if (rowCount != 0)
      {
        sum += rowCount + 1;
      }
    }
    return sum;
  }
  
  public Object getItem(int position)
  {
    int position2 = 0;
    for (final SimplePair row : (List<SimplePair>) this.rows)
    {
      final List rowItems = (List) row.getSecond();
      final int rowCount = countRows(rowItems);
      
      if (rowCount != 0) 
      {
        // The header sits at the section's start position, and its grid rows take the next
        // rowCount positions.
        if (position2 >= position)
        {
          return row.getFirst();
        }
        
        position2 += rowCount;
        
        if (position2 >= position)
        {
          List result = new ArrayList();
          final int end = rowItems.size();
          // Rounds the item count up to a full multiple of columnCount, then steps back one row
          // for each position left in the section. With 3 columns and 7 items (padded to 9),
          // position 1 gives 9 - 3*3 = 0, position 2 gives 3, and position 3 gives 6, which holds
          // only the last item.
          final int start = Math.max(0, end + ((rowItems.size() % this.columnCount == 0) ? 0 : (this.columnCount - rowItems.size() % this.columnCount)) - (position2 - position + 1) * this.columnCount);
          
          for (int k = start; k < start + this.columnCount && k < rowItems.size(); ++k)
          {
            result.add(rowItems.get(k));
          }
          return result;
        }
        
        // Steps to the position of the next section's header.
        ++position2;
      }
    }
    
    // Positions past the last section yield an empty string, which getItemViewType also treats as
    // a header row.
    return "";
  }
  
  private int countRows(final List rowItems)
  {
    if (rowItems == null) 
    {
      return 0;
    }
    // Ceiling division: 7 items in 3 columns need 3 rows. A null list counts as no rows, which
    // leaves the section out entirely.
    return rowItems.size() / this.columnCount + ((rowItems.size() % this.columnCount != 0) ? 1 : 0);
  }

  public int getItemViewType(final int position)
  {
    int position2 = 0;
    for (final Pair row : (List<Pair>) rows)
    {
      final int rowCount = countRows((List) row.getSecond());
      
      if (rowCount != 0)
      {
        if (position2 >= position)
        {
          return 0;
        }
        
        position2 += rowCount;
        
        if (position2 >= position)
        {
          return 1;
        }
        
        ++position2;
      }
    }
    return 0;
  }

  public final int getViewTypeCount()
  {
    return 2;
  }

  public void setColumnCount(final int columns)
  {
    this.columnCount = columns;
    notifyDataSetChanged();
  }

  public void setRows(final List rows)
  {
    this.rows.clear();
    // Copies the pairs into the adapter's own list, so adding or removing pairs in the caller's
    // list later has no effect here.
    this.rows.addAll(rows);
    notifyDataSetChanged();
  }

  private void updateCellHeights(final LinearLayout layout)
  {
    for (int j = 0; j < layout.getChildCount(); ++j)
    {
      final View cellView = layout.getChildAt(j);
      
      final LinearLayout.LayoutParams cellLayout = (LinearLayout.LayoutParams)cellView.getLayoutParams();
      // Applies the current cellHeight to recycled cells created under an earlier height.
      cellLayout.height = this.cellHeight;
      
      cellView.setLayoutParams(cellLayout);
    }
  }

  public void setCellHeight(final int height)
  {
    this.cellHeight = height;
    notifyDataSetInvalidated();
  }
}
