/*
 * Lets subclasses build rows in createView, while the final getView gives each non-header row
 * touch feedback. Selectable rows get a TouchFeedbackDrawable with a fixed ripple color, and any
 * previous solid color becomes its fill. Non-selectable rows have their click listener cleared,
 * and when they carry a feedback drawable, its ripple is switched off.
 */
package app.listing;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.drawable.TouchFeedbackDrawable;

import java.util.List;

public class StyledArrayAdapter<T>
  extends ArrayAdapter<T>
{
  public StyledArrayAdapter(final Context context, final int resource)
  {
    super(context, resource);
  }
  
  public StyledArrayAdapter(final Context context, final int resource, final List<T> objects)
  {
    super(context, resource, objects);
  }

  public StyledArrayAdapter(final Context context, final int resource, final T[] objects) {
    super(context, resource, objects);
  }

  protected boolean isSelectable(int position)
  {
    return true;
  }

  protected boolean isHeaderPosition(int position)
  {
    return false;
  }
  
  public View createView(final int position, final View convertView, final ViewGroup parent)
  {
    return super.getView(position, convertView, parent);
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    final View view = createView(position, convertView, parent);

    if(isHeaderPosition(position)) { return view; }

    Drawable backgroundImg = view.getBackground();
    final boolean isSelectable = isSelectable(position);
    
    // A non-selectable row with an ordinary background keeps that background and only loses its
    // click listener.
    if(!isSelectable && backgroundImg != null && !(backgroundImg instanceof TouchFeedbackDrawable))
    {
      view.setOnClickListener(null);
    }
    else
    {
      // A new drawable replaces a missing background, or any non-feedback background on a
      // selectable row. A plain ColorDrawable's color carries over as the fill.
      if(backgroundImg == null || (isSelectable && !(backgroundImg instanceof TouchFeedbackDrawable))) {
        final Integer color = backgroundImg instanceof ColorDrawable ? Integer.valueOf(((ColorDrawable)backgroundImg).getColor()) : null;
        backgroundImg = TouchFeedbackDrawable.createRaisedDefault(view);
        if(color != null)
        {
          ((TouchFeedbackDrawable)backgroundImg).setFillColor(color.intValue());
        }
      }
      final TouchFeedbackDrawable feedbackBackground = (TouchFeedbackDrawable)backgroundImg;
      
      if(isSelectable)
      {
        feedbackBackground.setRippleColor(-12303292);
      }
      else
      {
        feedbackBackground.setRippleColor(0);
        
        view.setOnClickListener(null);
      }
    }
    
    return view;
  }
  
  /**
   * Every position reports enabled, so selectability shows only through the ripple and the click
   * listener.
   */
  public final boolean areAllItemsEnabled()
  {
    return true;
  }
  
  public final boolean isEnabled(final int position)
  {
    return true;
  }
}
