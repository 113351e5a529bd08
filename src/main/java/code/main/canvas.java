package code.main;

// GENERATED
import unnamed.*;
public class canvas extends App {
}
