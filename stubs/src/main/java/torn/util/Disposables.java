/* Stand-in for the framework's collection of resources disposed together. */
package torn.util;

import java.util.ArrayList;
import java.util.List;

public class Disposables implements Disposable {
    private final List<Disposable> disposables = new ArrayList<Disposable>();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void dispose() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
