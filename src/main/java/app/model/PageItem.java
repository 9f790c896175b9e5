package app.model;

/** One slot of a report page's row table (ObjectArrayRecycler.itemSlots), filled as rows are laid out. */
public final class PageItem {
}
