/*
 * Forwards each lifecycle call to every registered observer, in the order getObservers returns
 * them; the unchecked cast means each registered observer must be a Lifecycle.
 */
package lifecycle;

import app.json.ObserverList;

import java.util.List;

public class CompositeLifecycle extends ObserverList implements Lifecycle {

    @Override
    public void onPause() {
        for (Lifecycle observer : (List<Lifecycle>) getObservers()) {
            observer.onPause();
        }
    }

    @Override
    public void onResume() {
        for (Lifecycle observer : (List<Lifecycle>) getObservers()) {
            observer.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (Lifecycle observer : (List<Lifecycle>) getObservers()) {
            observer.onDestroy();
        }
    }
}
