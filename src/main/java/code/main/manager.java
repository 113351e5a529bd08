package code.main;

// GENERATED
import unnamed.*;
public class manager extends App {
}
