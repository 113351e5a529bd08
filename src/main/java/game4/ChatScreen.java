/*
 * Shows a modal chat panel over its parent: a strip of contact tabs on top, with the selected
 * contact's name in a wide label between earlier and later tabs, and that contact's message lines
 * in a clipped, scrolled area below. The contacts list, selectedIndex and buttons are static and
 * shared by every instance; the constructor needs contacts to exist, which cinitclone ensures.
 * Changes of selectedIndex are followed by loadSelected, which reloads the buttons, scroll range,
 * visible tab window and short names. update moves the selection by keys or taps and scrolls by
 * keys or drag; onEvent turns button commands into sending, removing and closing.
 */
package game4;

import game4.code.main.AppMain;

public final class ChatScreen extends Panel
  implements Callback
{
  private ScrollBar scrollBar;
  private int labelWidth;
  private int rowHeight;
  private int firstVisible;
  private int lastVisible;
  private int visibleCount;
  private int listOffsetX;
  public int topPadding;
  /**
   * Truncation length for the middle label: names too wide keep (nameLength - 1) * 2 characters, 8
   * normally or 6 when rowHeight is under 20.
   */
  private byte nameLength = 5;

  private static int selectedIndex;
  /**
   * Parallel to contacts: up to four leading characters of each name, rebuilt by buildShortNames
   * from loadSelected and addContact.
   */
  private static String[] shortNames;
  private static Button deleteButton;
  private static Button callButton;
  private static Button backButton;
  public static Button chatButton;
  public int width;
  public int height;
  public static Contact selected;
  public static ObjectList contacts;

  private int listEndX;
  /**
   * Set in update when a contact outside the visible tab window has unread messages; each one
   * makes its end arrow blink.
   */
  private boolean hasUnreadAbove;
  private boolean hasUnreadBelow;
  private int firstRow;
  private int lastRow;
  private int rowsPerPage;
  public boolean isActive;
  private boolean messageSent;
  private int footerWidth;
  public int x;
  public int y;
  private DragScroller dragScroller;
  private ScrollState scrollState;

  public final void setParent(Panel newParent)
  {
    parent = newParent;
    super.setParent(newParent);
  }

  public ChatScreen()
  {
    rowHeight = AppMain.rowHeight;
    topPadding = AppMain.padding;
    scrollBar = new ScrollBar();

    scrollState = new ScrollState();

    // Three quarters of the screen width, clamped to 160..240; a 240-pixel screen gives 240 / 4 *
    // 3 = 180.
    width = (AppMain.screenWidth / 4 * 3);
    if (width < 160)
      width = 160;
    else if (width > 240)
      width = 240;
    // Room left after two button heights and 16 pixels, capped at 240 but with no lower bound.
    height = (AppMain.screenHeight - (Button.height << 1) - 16);
    if (height > 240)
      height = 240;
    // Message rows looked at per frame: the rows fitting the area below the tabs plus five spare.
    rowsPerPage = ((this.height - rowHeight * 3) / AppMain.lineHeight + 5);
    x = (AppMain.screenWidth / 2 - width / 2);
    y = (AppMain.screenHeight / 2 - this.height / 2);

    // After centring, the panel moves 8 pixels down, and scrolling starts with an empty range.
    y += 8;scrollState.set(0, 0, 0, 0);
    labelWidth = (rowHeight * 3);
    if (labelWidth > 70) {
      labelWidth = 70;
    }
    if (rowHeight < 20) {
      nameLength = 4;
    }
    // Tabs that fit beside the label: width 180, rowHeight 20 and labelWidth 60 give (180 - 60 -
    // 20) / 19 + 1 = 6.
    visibleCount = (this.width - labelWidth - 20) / (rowHeight - 1) + 1;
    firstVisible = (selectedIndex - this.visibleCount / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = (firstVisible + visibleCount);
    if (lastVisible > contacts.size()) {
      lastVisible = contacts.size();
    }
    // Start of the strip relative to x; with the numbers above, (180 - 5 * 19 - 60) / 2 - 18 = -6.
    listOffsetX = ((this.width - (visibleCount - 1) * (rowHeight - 1) - labelWidth) / 2 - 18);

    // chatButton sends (command 0); backButton and callButton both carry command 1, and
    // deleteButton carries command 4, which opens the input.
    chatButton = new Button("chat", this, 0);
    dragScroller = new DragScroller(x, y + rowHeight, this.width, this.height - this.rowHeight * 3, 0, 0, 0);
    scrollBar.setBounds(x + this.width - 6, y + this.rowHeight + 10, this.height - this.rowHeight - Layout.footerHeight() - 25, Panel.colors[9]);
    backButton = new Button(Strings.backLabel, this, 1);
    callButton = new Button(Strings.backLabel, this, 1);
    callButton.setPosition(x + this.width / 2 + 15, y + this.height - 8);
    footerWidth = FontSet.titleFont.stringWidth(Strings.chatTitle);
    deleteButton = new Button(Strings.writeLabel, this, 4);
    deleteButton.setPosition(x + this.width / 2 - Button.width - 15, y + this.height - 8);

    // The buttons are already placed against the full height; only the frame and message area use
    // the reduced one.
    height -= 16;

    updateSelection();
  }

  /**
   * An out-of-range selectedIndex falls back to 0 before the contact is loaded; when selected was
   * null, loadSelected ends up running twice in a row.
   */
  public final void updateSelection()
  {
    leftButton = backButton; // also before the first tab: addContact relabels it
    if (contacts.size() == 0)
    {
      return;
    }
    if ((selected == null) && (contacts.size() > 0))
    {
      if ((selectedIndex < 0) || (selectedIndex >= contacts.size()))
      {
        selectedIndex = 0;
      }
      selected = ((Contact)contacts.get(selectedIndex));
      loadSelected();
    }
    if (selected != null) {
      loadSelected();
    }
  }

  public final void draw(Graphics g)
  {
    if (parent != null) {
      parent.draw(g);
    }
    AppMain.resetClip(g);
    Panel.drawFrame(g, x - 10, y - AppMain.titleHeight - 6, width + 20, height + AppMain.titleHeight * 1 + 12);
    int i1 = x + listOffsetX;
    int j1 = y + topPadding;
    if ((contacts.size() > 0) && (selected != null))
    {
      // Arrow shown while earlier contacts are hidden; when one of them has unread messages, the
      // source row switches between 16 and 0 every three ticks so it blinks.
      if (firstVisible > 0) {
        g.drawRegion(Panel.sprites[13], 0, hasUnreadAbove ? 16 * (AppMain.tick % 6 < 3 ? 1 : 0) : 0, 13, 8, 6, i1 - 6, j1 + topPadding * 2, 3);
      }
      g.setColor(Panel.colors[7]);
      Contact contact;
      // Earlier tabs, left to right, each advancing rowHeight + 5 pixels; the unread overlay shows
      // on one tick in ten.
      for (int k1 = firstVisible; k1 < selectedIndex; k1++)
      {
        contact = (Contact)contacts.get(k1);
        boolean flag = contact.hasUnread;
        int i = j1;
        int j = i1;
        Graphics g1 = g;
        g.drawRegion(Panel.sprites[17], 0, 0, 32, 32, 2, j, i - 15, 0);
        if ((flag) && (AppMain.tick % 10 == 0)) {
          g1.drawRegion(Panel.sprites[10], 0, 0, 32, 32, 2, j, i - 15, 0);
        }
        FontSet.titleFont.drawString(g, shortNames[k1], i1 + rowHeight / 2 + 2, j1 + rowHeight / 2 - 7, 2, true);
        i1 += rowHeight + 5;
      }
      // Left edge of the middle label; update's tap test measures tab positions from it.
      listEndX = i1;
      i1 += this.labelWidth - 1;
      // Later tabs sit at fixed steps of rowHeight + 4 after the label, so the backward loop order
      // does not change their positions.
      for (int k1 = lastVisible - 1; k1 >= selectedIndex + 1; k1--)
      {
        contact = (Contact)contacts.get(k1);
        int l1 = i1 + (k1 - selectedIndex - 1) * (rowHeight + 4);
        boolean flag1 = contact.hasUnread;
        Graphics g2 = g;
        g.drawImage(Panel.sprites[17], l1, j1 - 15, 0);
        if ((flag1) && (AppMain.tick % 10 == 0)) {
          g2.drawImage(Panel.sprites[10], l1, j1 - 15, 0);
        }
        FontSet.titleFont.drawString(g, shortNames[k1], l1 + rowHeight / 2, j1 + rowHeight / 2 - 7, 2, true);
      }
      if (lastVisible < contacts.size()) {
        g.drawRegion(Panel.sprites[13], 0, hasUnreadBelow && AppMain.tick % 6 < 3 ? 24 : 8, 13, 8, 6, i1 + 7, j1 + topPadding * 2, 3);
      }
      int i2 = listEndX;
      int j2 = y - AppMain.titleHeight - 6 + 13 + AppMain.titleHeight - 20;
      int k2 = labelWidth;
      Graphics g4 = g;
      // Label background in labelWidth / 32 + 1 pieces: sprite 9 at the left, sprite 16 in
      // 32-pixel middle steps, and sprite 9 with transform 2 flush with the right edge. With
      // labelWidth 60 that is pieces at offsets 0 and 28; under 32 only the left piece is drawn.
      for (int l2 = 0; l2 <= k2 / 32; l2++) {
        if (l2 == 0) {
          g4.drawImage(Panel.sprites[9], i2, j2, 0);
        }
        else if (l2 == k2 / 32) {
          g4.drawRegion(Panel.sprites[9], 0, 0, 32, 32, 2, i2 + k2 - 32, j2, 0);
        }
        else {
          g4.drawImage(Panel.sprites[16], i2 + (l2 << 5), j2, 0);
        }
      }
      String s1 = null;
      if (FontSet.titleFont.stringWidth(selected.name) < labelWidth - 4) {
        s1 = selected.name;
      } else {
        StringBuffer sb = new StringBuffer().append(selected.name.substring(0, Math.min(selected.name.length(), (nameLength - 1) * 2)));
        s1 = sb.append("..").toString();
      }
      FontSet font = FontSet.titleFont;
      String name = s1;
      font.drawString(g, name, i2 + labelWidth / 2, j1 + rowHeight / 2 - 7, 2, true);
      int k = j1 + rowHeight;
      // A text contact (type 0) loses 17 pixels at the bottom for its input line; touch mode uses
      // 3 for every type.
      int offset = selected.type == 0 ? 17 : 0;
			if(AppMain.touchMode) offset = 3;
      g.setClip(x, k, width, height - rowHeight - 7 - offset);
      // The clip is in screen coordinates and set before the translate, so rows are drawn at
      // content y and shifted up by the scroll position.
      g.translate(0, -scrollState.position);
      // Only rows near the view are drawn: lineHeight 12 and position 60 give rows 3 through 3 +
      // rowsPerPage; indices past the message count are skipped.
      firstRow = (scrollState.position / AppMain.lineHeight - 2);
      if (firstRow < 0) {
        firstRow = 0;
      }
      lastRow = (firstRow + rowsPerPage);
      for (int j3 = firstRow; j3 <= lastRow; j3++) {
        if ((j3 >= selected.messages.size()) || (j3 < 0)) {
          continue;
        }
        Message message = (Message)selected.messages.get(j3);
        // Type 1 lines are the user's own (command 0 creates them), right-aligned in ownFont; the
        // rest are left-aligned.
        if (message.type == 1) {
          FontSet.ownFont.drawString(g, message.text, x - topPadding + width, k + 2 + j3 * AppMain.lineHeight, 1, true);
        } else {
          FontSet.textFont.drawString(g, message.text, x + topPadding, k + 2 + j3 * AppMain.lineHeight, 0, true);
        }
      }
      AppMain.resetClip(g);
      if (scrollState.max > 0) {
        scrollBar.draw(g);
      }
      if ((selected.type == 0) && !AppMain.touchMode) {
        selected.input.draw(g);
      }
    }
    Random2.drawTitle(g, x + width / 2, y - AppMain.titleHeight +  9, FontSet.titleFont, Strings.chatTitle);
     if (callButton != null && AppMain.touchMode) {
      callButton.draw(g);
    }
    deleteButton.draw(g);

    // In touch mode the panel's soft buttons are not drawn; only callButton and deleteButton above
    // are.
    if (!AppMain.touchMode) {
      super.draw(g);
    }
  }

  public final void update()
  {
    if (parent != null)
    {
      parent.update();
    }
    // In touch mode the drag scroller owns the position; the keys below then only move
    // scrollState.target.
    if (AppMain.touchMode) {
      dragScroller.update();
      scrollState.position = dragScroller.scrollPos;
    }

    if ((callButton != null) && (AppMain.touchMode)) {
      if (isPressed(callButton)) {
        // The pointer release is cleared before the button acts, consuming it.
        AppMain.pointerReleased[0] = false;
        callButton.press();
      }
    }
    if ((deleteButton != null) && (AppMain.touchMode)) {
      if (isPressed(deleteButton)) {
        AppMain.pointerReleased[0] = false;
        deleteButton.press();
      }
    }
    if ((!AppMain.touchMode) && (AppMain.isKeyPressed(13)) && (callButton != null)) {
      callButton.press();
    }

    // Recomputed every frame from the contacts outside firstVisible..lastVisible - 1.
    hasUnreadAbove = false;
    hasUnreadBelow = false;
    if ((contacts.size() > 0) && (selected != null)) {
      for (int dim2 = 0; dim2 < contacts.size(); dim2++)
      {
        if (((dim2 < firstVisible) || (dim2 >= lastVisible)) &&
          (((Contact)contacts.get(dim2)).hasUnread)) {
          if (dim2 < firstVisible)
            hasUnreadAbove = true;
          else {
            hasUnreadBelow = true;
          }
        }
      }
      if (contacts.size() == 0) {
        selectedIndex = 0;
      }

      if (scrollState.max > 0) {
        scrollBar.setScroll(scrollState.position, scrollState.max);
      }
      // Without touch, scrollState advances two steps per frame.
      if (AppMain.touchMode) {
        dragScroller.decelerate();
      } else {
        scrollState.update();
        scrollState.update();
      }
      if (selected.type == 0) {
        if (!AppMain.touchMode) {
          selected.input.update();
        }
        // In touch mode the input only takes updates between command 4 opening it and the next
        // send.
        if ((AppMain.touchMode) && (messageSent)) {
          selected.input.update();
        }
      }
    }
    else if ((selected == null) && (contacts.size() > 0)) {
      selectedIndex = 0;
      selected = ((Contact)contacts.get(selectedIndex));
      loadSelected();
    }

    if ((contacts.size() > 0) && (selected != null)) {
      int dim = selectedIndex;
      // Keys 4 and 6 move one tab and are released so a held key moves once. Key 4 stops at 0,
      // while key 6 past the last index wraps to 0 in clampIndex: with 3 contacts, index 2 goes to
      // 0.
      if (AppMain.keyDown[4]) {
        if (selectedIndex != 0) {
          selectedIndex -= 1;
        }
        AppMain.releaseKey(4);
      }
      else if (AppMain.keyDown[6]) {
        selectedIndex += 1;
        AppMain.releaseKey(6);
      }

      selectedIndex = clampIndex(selectedIndex, contacts.size() - 1, true);
      // Keys 2 and 8 move the scroll target by one line, kept within 0..max.
      if (AppMain.keyDown[2])
      {
        scrollState.target -= AppMain.lineHeight;
        if (scrollState.target < 0) {
          scrollState.target = 0;
        }
        AppMain.releaseKey(2);
      }
      else if (AppMain.keyDown[8]) {
        scrollState.target += AppMain.lineHeight;
        if (scrollState.target > scrollState.max) {
          scrollState.target = scrollState.max;
        }
        AppMain.releaseKey(8);
      }
      if (dim != selectedIndex) {
        loadSelected();
      }
    }
    // Key 5 sends the typed line through the same path as chatButton.
    if ((AppMain.isKeyPressed(5)) &&
      (selected != null) &&
      (selected.input.getText() != null)) {
      chatButton.press();
    }

    // A tap in the tab row picks a tab by its distance from the label: with rowHeight 20 and
    // listEndX 150, x 130 gives (130 - 150) / 25 - 1 = -1, the tab just left, since Java division
    // truncates toward zero. Taps beyond either end of the strip jump a whole visibleCount.
    if ((contacts.size() > 0) && (selected != null) && (AppMain.pointerDown[0])) {
      int dim = x;
      int dim2 = y;
      int dim3 = dim + listOffsetX;
      // Left edge of the last visible later tab, matching the draw loop.
      int dim4 = listEndX + labelWidth - 1 + (lastVisible - 1 - selectedIndex) * (rowHeight + 4);
      int dim6 = selectedIndex;

      if (AppMain.isPointerIn(x, dim2, width, rowHeight, 0))
      {
        if ((AppMain.pointerX[0] < listEndX) && (AppMain.pointerX[0] > dim3)) {
          dim6 = selectedIndex + (AppMain.pointerX[0] - listEndX) / (rowHeight + 5) - 1;
        }
        else if ((AppMain.pointerX[0] > listEndX + labelWidth) && (AppMain.pointerX[0] < dim4)) {
          dim6 = selectedIndex + (AppMain.pointerX[0] - listEndX - labelWidth) / (rowHeight + 4) + 1;
        }
        else if (AppMain.pointerX[0] < dim3) {
          dim6 = selectedIndex - visibleCount;
        }
        else if (AppMain.pointerX[0] > dim4) {
          dim6 = selectedIndex + visibleCount;
        }
      }

      // No wrap here, so a jump past either end stops at the first or last contact.
      int dim5 = clampIndex(dim6, contacts.size() - 1, false);
      if (dim5 != selectedIndex) {
        selectedIndex = dim5;
        loadSelected();
        // The press is consumed so one tap changes the tab once.
        AppMain.pointerDown[0] = false;
      }
    }

    super.update();
  }

  /**
   * super.handleKey runs before the input sees the key and again when the input does not consume
   * it; the first result is ignored.
   */
  public final boolean handleKey(int key)
  {
    super.handleKey(key);
    boolean handled;
    if ((contacts.size() > 0) && (selected != null) && (selected.type == 0)) {
      handled = selected.input.handleKey(key);
      if (handled) {
        return true;
      }
    }
    return super.handleKey(key);
  }

  private static void buildShortNames()
  {
    // Names of four characters or fewer are kept whole.
    shortNames = new String[contacts.size()];
    Contact contact;
    for (int i1 = 0; i1 < shortNames.length; i1++) {
      contact = (Contact)contacts.get(i1);
      if (contact.name.length() <= 4)
        shortNames[i1] = contact.name;
      else {
        shortNames[i1] = contact.name.substring(0, 4);
      }
    }
  }

  // Keeps following the newest lines when the view is already near the end.
  public final void scrollForLines(int lines)
  {
    // Near the end means within a quarter of the panel height of the maximum. Touch example:
    // height 200, maxScroll 300, scrollPos 260 gives 310 > 300, so two lines of 12 move the offset
    // to min(300, 260 + 24) = 284.
    if (AppMain.touchMode) {
      dragScroller.maxScroll = selected.contentHeight;
      if (dragScroller.scrollPos + height / 4 > dragScroller.maxScroll && dragScroller.maxScroll > 0) {
        dragScroller.setOffset(Math.min(dragScroller.maxScroll, dragScroller.scrollPos + AppMain.lineHeight * lines)); // it follows the new lines
        return;
      }
    } else {
      // Without touch only the target rises, and it is not clamped to max here.
      scrollState.max = selected.contentHeight;
      if (scrollState.position + height / 4 > scrollState.max) {
        scrollState.target += AppMain.lineHeight * lines;
      }
    }
  }

  public final void drawEntry(Graphics g, int x2, int y2, int w, Object entity)
  {
  }

  public final void onEvent(int command, Object source)
  {
    switch (command)
    {
    case 4:
      selected.input.open();
      messageSent = true;
      break;

    case 1:
      // With several contacts, command 1 opens a popup offering remove (command 2) and close
      // (command 3) instead of leaving.
      if (contacts.size() > 1)
      {
        ObjectList itemList2 = new ObjectList();
        Button button1 = new Button(Strings.removeLabel, this, 2);
        Button button2 = new Button(Strings.closeLabel, this, 3);
        itemList2.add(button1);
        itemList2.add(button2);
        AppMain.popupMenu.open(itemList2);
        return;
      }
      // Leaving reactivates the parent and drops the link, so draw and update stop forwarding to
      // it.
      this.isActive = false;
      parent.activate();
      parent = null;
      break;

    case 2:
      Contact contact2;
      if ((selectedIndex >= 0) && (selectedIndex < contacts.size())) {
        contact2 = (Contact)contacts.get(selectedIndex);
        if (contact2 != null) {
          // After removal the previous contact is chosen, or the new first one when index 0 was
          // removed. An empty list clears the soft buttons except rightButton, which becomes
          // callButton.
          contacts.remove(selectedIndex);
          if (selectedIndex > 0) {
            selectedIndex -= 1;
          }
          if (contacts.size() == 0) {
            selected = null;
            leftButton = null;
            centerButton = null;
            rightButton = callButton;
          }
          else
          {
            loadSelected();
          }
        }

        // One contact left restores the back label that addContact replaced with menuLabel once a
        // second contact arrived.
        if (contacts.size() == 1) {
          leftButton.label = Strings.backLabel;
        }

        return;
      }
      return;

    case 3:
      this.isActive = false;
      parent.activate();
      parent = null;
      break;

    case 0:
      Contact contact1 = selected;
      // Stays empty without an input, so nothing is added or sent.
      String string2 = "";
      if (contact1.input != null) {
        string2 = contact1.input.getText();
      }

      if (string2.length() > 0)
      {
        String[] array;
        Message[] messageArray;
        // Wrapped to the panel width less twice the padding and 8 pixels; each wrapped line
        // becomes one own message of type 1.
        array = FontSet.textFont.wrap(string2, AppMain.chatScreen.width - (AppMain.chatScreen.topPadding << 1) - 8);
        messageArray = Contact.toMessages(array, (byte)1);
        if (messageArray != null)
        {
          for (int i1 = 0; i1 < messageArray.length; i1++) {
            contact1.messages.add(messageArray[i1]);
          }
        }
        contact1.relayout();

        if (selected == contact1) {
          // Scrolls by the wrapped line count, so the view follows exactly the lines just added.
          AppMain.chatScreen.scrollForLines(array.length);
        }

        Connection connection = Connection.getInstance();
        String s = contact1.name;
        String msg = string2;
        // The packet carries the contact name and the text as two UTF strings; any failure while
        // writing or sending is swallowed, and the message stays in the local history.
        Packet packet = Connection.newPacket((byte)-73);
        try {
          packet.out().writeUTF(s);
          packet.out().writeUTF(msg);
          connection.channel.send(packet);
          packet.release();
        }
        catch (Exception exception) {
        }
      }
      // The input is cleared and messageSent reset even when nothing was typed.
      if (contact1.input != null) {
        contact1.input.setText("");
      }
      messageSent = false;
    }
  }

  /**
   * Requires a valid selectedIndex and reloads selected from it. Type 0 contacts get an emptied
   * input and, without touch, focus plus the chat and input buttons; other types get no centre or
   * right button.
   */
  private void loadSelected() {
    selected = ((Contact)contacts.get(selectedIndex));
    if (leftButton == null) {
      leftButton = backButton;
    }
    if (selected.type == 0) {
      selected.input.setText("");
      if (!AppMain.touchMode) {
        selected.input.setFocused(true);
        centerButton = chatButton;
        rightButton = selected.input.getButton();
      }
    } else {
      byte f1 = selected.type;
      centerButton = null;
      rightButton = null;
    }
    // Opening a contact marks it read, storing -1 as its unread count.
    if (selected.unreadCount > 0) {
      selected.unreadCount = -1;
      selected.hasUnread = false;
    }

    // Jumps to the newest lines: the drag offset or scroll target goes to the full content height;
    // with no content both reset to 0.
    if (selected.contentHeight > 0) {
      int dim = 0;
      int dim2 = selected.contentHeight - height/4;
      if (dim2 < 0) {
        dim2 = 0;
      }
      if (AppMain.touchMode) {
        dragScroller.maxScroll = selected.contentHeight;
        dragScroller.setOffset(selected.contentHeight); // at its newest line
      }
      else {
        scrollState.set(dim, selected.contentHeight, dim, dim2);
        scrollState.target = selected.contentHeight;
      }
    } else {
      if (AppMain.touchMode) {
        dragScroller.maxScroll = 0;
        dragScroller.setOffset(0);
      }
      else
        scrollState.set(0, 0, 0, 0);
    }
    // Centres the tab window on the selection and slides it back at the end: visibleCount 6, 8
    // contacts and index 7 give 4..10, then 8 - 6 = 2, showing tabs 2 to 7.
    firstVisible = (selectedIndex - visibleCount / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = (firstVisible + visibleCount);
    if (lastVisible > contacts.size()) {
      lastVisible = contacts.size();
      firstVisible = (lastVisible - visibleCount);
      if (firstVisible < 0) {
        firstVisible = 0;
      }
    }
    buildShortNames();
  }

  // Limits index to 0..max; with wrap, an index past one end goes to the other end.
  private static int clampIndex(int index, int max, boolean wrap)
  {
    // With max 4: index -1 gives 4 with wrap and 0 without; index 5 gives 0 with wrap and 4
    // without.
    int i;
    if (index < 0) {
      if (wrap)
        i = max;
      else {
        i = 0;
      }
    }
    else if (index <= max) {
      i = index;
    }
    else if (wrap)
      i = 0;
    else {
      i = max;
    }

    return i;
  }

  /**
   * A contact is matched by exact name. An existing one only gets the message and may become the
   * selection; a new one is appended, and a type 0 contact starts with a chatStartPrefix line.
   * Only selectedIndex changes here; selected and the buttons are not reloaded.
   */
  public final void addContact(String userName, String prefix, String quickResponseMessage, byte type, boolean curContact)
  {
    Contact contact;
    Contact curContactt;
    for (int i1 = 0; i1 < contacts.size(); i1++) {
      contact = (Contact)contacts.get(i1);
      boolean exists = contact.name.compareTo(userName) == 0;
      if (exists) {
        if (curContact) {
          selectedIndex = i1;
        }
        if (quickResponseMessage.length() > 0) {
          contact.addMessage(prefix + quickResponseMessage, userName);
        }
        trimMessages(); // at most 80 lines a contact
        return;
      }
    }

    curContactt = new Contact(userName, type);
    if (type == 0) {
      curContactt.addMessage(Strings.chatStartPrefix + userName, userName);
    }
    if (quickResponseMessage.length() > 0) {
      curContactt.addMessage(prefix + quickResponseMessage, userName);
    }
    contacts.add(curContactt);
    buildShortNames();
    firstVisible = (selectedIndex - visibleCount / 2);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    // Same window rule as loadSelected.
    lastVisible = (firstVisible + visibleCount);
    if (lastVisible > contacts.size()) {
      lastVisible = contacts.size();
      firstVisible = (lastVisible - visibleCount);
      if (firstVisible < 0) {
        firstVisible = 0;
      }
    }

    if (contacts.size() > 1) {
      // Two or more contacts turn the back button into a menu button, matching command 1's popup.
      leftButton.label = Strings.menuLabel;
    }
    if (curContact)
      selectedIndex = (contacts.size() - 1);
  }

  /**
   * Only sets selectedIndex; an unknown name leaves it unchanged, and nothing is reloaded.
   */
  public static void selectByName(String name)
  {
    for (int i1 = 0; i1 < contacts.size(); i1++) {
      Contact contact = (Contact)contacts.get(i1);
      boolean found = contact.name.compareTo(name) == 0;
      if (found) {
        selectedIndex = i1;
        return;
      }
    }
  }

  /**
   * Drops the oldest lines of every contact above 80, then relays it out: 95 lines lose the first
   * 15.
   */
  public static void trimMessages() {
    for (int i1 = 0; i1 < contacts.size(); i1++) {
      Contact contact = (Contact)contacts.get(i1);
      int i2;
      if ((i2 = contact.messages.size()) > 80) {
        for (int i21 = 0; i21 < i2 - 80; i21++) {
          contact.messages.remove(0);
        }
        contact.relayout();
      }
    }
  }

  /**
   * Releases all static state; contacts stays null until cinitclone runs again, and the
   * constructor, draw and update all read it.
   */
  public static void clears()
  {
    selectedIndex = 0;

    contacts = null;

    shortNames = null;

    selected = null;

    chatButton = null;

    callButton = null;

    backButton = null;

    deleteButton = null;
  }

  static
  {
    Static.regClass(57);
    cinitclone();
  }

  //**** CLASS INITIALIZER CLONE ****\\
  public static void cinitclone()
  {
    // Resets the shared selection and starts an empty contact list.
    selectedIndex = 0;
    contacts = new ObjectList();
  }
}
