package code.main;

// GENERATED
import unnamed.*;
public class Game extends App {
}
