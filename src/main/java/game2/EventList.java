package game2;

public final class EventList extends ItemList {
}
