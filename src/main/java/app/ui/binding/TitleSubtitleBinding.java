/*
 * Declares a data-binding class with two string variables, title and subtitle, and the two
 * TextViews that show them. Subclasses implement the setters and copy the protected values into
 * the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleSubtitleBinding extends ViewDataBinding {

  public abstract void setTitle(String title);
  public abstract void setSubtitle(String subtitle);

  protected String title;
  protected String subtitle;
  public final TextView titleView;
  public final TextView subtitleView;

  /**
   * localFieldCount is passed to ViewDataBinding unchanged.
   */
  protected TitleSubtitleBinding(Object bindingComponent, View root, int localFieldCount, TextView titleView, TextView subtitleView) {
      super(bindingComponent, root, localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

}
