package items;

import java.util.ArrayList;

/**
 * The Object-taking lookups and removal accept only EntryPointComponent. Anything else, including
 * null, reports not found and leaves the list unchanged.
 */
public final class ItemList extends ArrayList implements InjectorInterface {
    public ItemList(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean contains(Object element) {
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

    public boolean containsItem(EntryPointComponent dialDescriptor) {
        return super.contains(dialDescriptor);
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

    public int indexOfItem(EntryPointComponent dialDescriptor) {
        return super.indexOf(dialDescriptor);
    }

    public int lastIndexOfItem(EntryPointComponent dialDescriptor) {
        return super.lastIndexOf(dialDescriptor);
    }

    /**
     * This removes the first equal element. remove(int) is not overridden, so removal by position
     * still works.
     */
    public boolean removeItem(EntryPointComponent dialDescriptor) {
        return super.remove(dialDescriptor);
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof EntryPointComponent)) {
            return false;
        }

        return removeItem((EntryPointComponent) element);
    }

    /**
     * The class is final, so size() and count() can't diverge.
     */
    @Override
    public final int size() {
        return count();
    }
}
