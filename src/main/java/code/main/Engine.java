package code.main;

// GENERATED
import unnamed.*;
public class Engine extends App {
}
