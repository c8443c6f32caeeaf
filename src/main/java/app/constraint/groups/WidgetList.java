/*
 * Constraint helper that keeps its own list of widgets in a growable array, with count marking how
 * many slots are in use. add feeds that array; n rebuilds it from a source list through a widget
 * map; removeAll empties it. analyzeChildren hands the stored widgets to the given run and then to
 * h_2.a.
 */
package app.constraint.groups;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.h_2;
import androidx.constraintlayout.core.widgets.analyzer.n_2;
import androidx.constraintlayout.core.widgets.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WidgetList extends ConstraintWidget implements WidgetHelper {
    /**
     * Starts with capacity 4 and doubles when full: adding a fifth widget grows it to 8, a ninth
     * to 16.
     */
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    
    public int count = 0;

    public void analyzeChildren(ArrayList<n_2> runGroups, int orientation, n_2 run) {
        // Every widget is passed to run.a before any is passed to h_2.a, so the second loop sees
        // the run already holding the whole list.
        for (int i = 0; i < count; ++i) {
            run.a(widgets[i]);
        }

        for (int j = 0; j < count; ++j) {
            h_2.a(widgets[j], orientation, runGroups, run);
        }
    }
    
    @Override
    public void add(ConstraintWidget constraintWidget) {
        // Null and self are silently ignored, so callers can pass unresolved lookups without
        // checking them.
        if (constraintWidget == this || constraintWidget == null) return;
        if (count + 1 > widgets.length) {
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[count] = constraintWidget;
        count++;
    }

    // First child position set for the given orientation (0 horizontal, 1 vertical), or -1.
    public int findDimensionPosition(int dimension) {
        // Returns the first match in insertion order, so an earlier widget's value wins over later
        // ones. Any dimension other than 0 or 1 always yields -1.
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = widgets[i];
            if (dimension == 0 && widget.R0 != -1) {
                return widget.R0;
            }
            if (dimension == 1 && widget.S0 != -1) {
                return widget.S0;
            }
        }
        return -1;
    }
    
    public WidgetList() {
    }
    
	@Override
    public void update(d_2 optimizer) {
    }
    
    @Override
    public void n(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.n(src, map);
        WidgetList s = (WidgetList) src;
        // Maps each of the source's widgets to its counterpart. A widget missing from the map
        // gives null, which add skips, so the copy can end up shorter than the source.
        this.count = 0;
        for (int i = 0; i < s.count; i++) {
            add(map.get(s.widgets[i]));
        }
    }
    
    @Override
    public void removeAll() {
        count = 0;
        // Capacity is kept; only the references are cleared.
        Arrays.fill(widgets, null);
    }
}
