package code.main;

/** The start class App under one of the names its callers give it (code.main.Engine): its static state is App's. */
public class Engine extends App {
}
