/*
 * Raw ArrayList that looks up and removes elements by object only when they are
 * EntryPointComponent. Its contains, indexOf, lastIndexOf and remove(Object) return false or -1
 * for any other type before delegating to typed helpers that call the ArrayList versions. Adds are
 * not restricted, so elements of other types can be stored but are never found or removed by
 * object.
 */
package items;

import java.util.ArrayList;

public final class ItemList extends ArrayList implements InjectorInterface {
    public ItemList(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean contains(Object element) {
        // A null argument also fails instanceof, so contains(null) is false even if null was
        // added.
        if (!(element instanceof EntryPointComponent)) {
            return false;
        }
        return containsItem((EntryPointComponent) element);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof EntryPointComponent)) {
            return -1;
        }
        return indexOfItem((EntryPointComponent) element);
    }

    public boolean containsItem(EntryPointComponent item) {
        return super.contains(item);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof EntryPointComponent)) {
            return -1;
        }
        return lastIndexOfItem((EntryPointComponent) element);
    }

    public int count() {
        return super.size();
    }

    public int indexOfItem(EntryPointComponent item) {
        return super.indexOf(item);
    }

    public int lastIndexOfItem(EntryPointComponent item) {
        return super.lastIndexOf(item);
    }

    public boolean removeItem(EntryPointComponent item) {
        return super.remove(item);
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof EntryPointComponent)) {
            return false;
        }

        return removeItem((EntryPointComponent) element);
    }

    /**
     * count() calls super.size() directly, so routing size() through it does not recurse back into
     * this override.
     */
    @Override
    public final int size() {
        return count();
    }
}
