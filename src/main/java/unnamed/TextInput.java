package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TextInput {
    public Button getButton() {
        return null;
    }
    public String getText() {
        return null;
    }
    public boolean onKey(int a0) {
        return false;
    }
    public void openEditor() {
        
    }
    public void paint(Canvas2 a0) {
        
    }
    public void setFocused(boolean a0) {
        
    }
    public void setText(String a0) {
        
    }
    public void update() {
        
    }
}
