/*
 * Pushes title and subtitle into their TextViews through data binding's dirty-flag scheme. Setters
 * store the value, set a bit (0x1 for title, 0x2 for subtitle) and request a rebind.
 * executeBindings later takes and clears the bits under the lock and updates only the views whose
 * bit is set. Bit 0x4, set by invalidateAll, forces both views to refresh.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvotec.mileren.mileren.BR;

public class TitleSubtitleBindingImpl extends TitleSubtitleBinding  {

    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x4.
     */
    private long dirtyFlags =-1l;

    public TitleSubtitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 3 tagged views into an array indexed by tag; the layout has no
        // includes or id-only views, so both lookup tables are null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private TitleSubtitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 2 is the title view and index 1 the subtitle view; the base class is told there
        // are 0 observable fields.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1]);
        // Clears the tags that the mapping relied on.
        titleView.setTag(null);
        subtitleView.setTag(null);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset happen under the lock, so a setter racing with this pass sets its bit
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String title = this.title;
        String subtitle = this.subtitle;

        // 5 is title | all and 6 is subtitle | all. After setTitle alone the flags are 1, so 5 & 1
        // updates the title, while 6 & 1 is 0 and the subtitle is left as is.
        if ((5L & dirtyFlags) != 0L) {
            titleView.setText(title);
        }
        if ((6L & dirtyFlags) != 0L) {
            subtitleView.setText(subtitle);
        }
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false so the caller knows the variable was not handled.
        if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.subtitle == variableId) {
            setSubtitle((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change triggers a rebind.
        return false;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough: 0x4 is in both masks, so every view is
            // refreshed.
            dirtyFlags = 0x4;
        }
        requestRebind();
    }

}
