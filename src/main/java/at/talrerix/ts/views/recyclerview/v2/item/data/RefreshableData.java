/*
 * Single-method contract for an object that can refresh its own data.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

public interface RefreshableData {

    void refreshData();
}
