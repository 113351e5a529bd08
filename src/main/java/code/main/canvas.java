package code.main;

/** The start class App under one of the names its callers give it (code.main.canvas): its static state is App's. */
public class canvas extends App {
}
