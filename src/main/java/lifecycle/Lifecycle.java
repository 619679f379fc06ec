/*
 * Three callbacks a component receives as its host pauses, resumes and is destroyed.
 */
package lifecycle;

public interface Lifecycle {
    public void onPause();
    public void onResume();
    public void onDestroy();
}
