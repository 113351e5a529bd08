package game3;

public final class EventList extends ObjectList {
}
