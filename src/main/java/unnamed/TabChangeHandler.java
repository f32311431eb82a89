/*
 * Callback receiving the id of a newly selected tab.
 */
package unnamed;

public interface TabChangeHandler {

    void onTabChange(String id);

}
