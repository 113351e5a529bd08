/*
 * Shows a chat overlay on top of a parent screen: a row of channel tabs, the selected channel's
 * message lines in a scrolled, clipped area, and an input field for type-0 channels. Channels are
 * kept in the static chatItems list, and the selection in the static selectedIndex and
 * selectedChat, so every instance shares them until clears runs. addLine creates or fills
 * channels, and selectChat brings the tab window, soft buttons and scroll state into line with
 * selectedIndex. draw lays out the tab strip, whose positions update later reads to handle taps,
 * and onCommand handles sending, writing, and closing one channel or the whole screen.
 */
package game2;

import game2.code.main.Main;

public final class ChatScreen extends Screen implements PacketListener {

	static
	{
		Static.regClass(57);
		initStatics();
	}

	public static ItemList chatItems;

	private static Button actionButton;

	private static Button cancelButton;

	public static Button chatButton;

	public static Chat selectedChat;

	private static String[] shortNames;

	public int panelHeight;

	public int panelX;

	public int panelY;

	public int panelWidth;

	public int topPadding;

	/**
	 * Set by update on each frame when an unread channel lies before the visible tabs; draw blinks
	 * the left arrow while it is true.
	 */
	private boolean hasUnreadAbove;

	private boolean hasUnreadBelow;

	private TouchScroller touchScroller;
	/**
	 * Drives scrolling with keys; in touch mode update copies the touch offset into its position,
	 * so draw reads one value in both modes.
	 */
	private ScrollState scrollState;
	private ListView scrollBar;

	private int titleWidth;
	private int startPadding;
	private int rowHeight;
	/**
	 * Number of tab slots that fit across the panel; firstVisible and lastVisible form the
	 * half-open range of tab indexes shown, kept around selectedIndex.
	 */
	private int visibleCount;
	private int firstVisible;
	private int lastVisible;
	/**
	 * Left edge of the selected-title box, written by draw; update's tap handling reads it, so it
	 * holds 0 until the first draw.
	 */
	private int listEndX;
	private static int selectedIndex = 0;
	private int labelWidth;

	/**
	 * A selected name too wide for the title box is cut to (n - 1) * 2 characters: 8 by default, 6
	 * when rowHeight is under 20.
	 */
	private byte nameTruncateLength = 5;

	private int visibleRows;

	private int firstRow;

	private int lastRow;

	/**
	 * True from the write command (4) until a send (0); in touch mode it is the only case in which
	 * update feeds the input field.
	 */
	private boolean awaitingReply;

	public boolean open;

	/**
	 * @param n
	 *            parent
	 */
	public void setParent(Screen n)
	{
		parent = n;
		super.setParent(n);
	}
	public ChatScreen()
	{
		awaitingReply = false;
		scrollBar = new ListView();
		scrollState = new ScrollState();
		rowHeight = Main.itemHeight;
		topPadding = Main.itemPadding;
		// Three quarters of the screen width, kept within 160..240; a 176-wide screen gives 132,
		// which is raised to 160.
		panelWidth = (Main.screenWidth / 4) * 3;
		if (panelWidth < 160)
		{
			panelWidth = 160;
		}
		else
		{
			if (panelWidth > 240)
			{
				panelWidth = 240;
			}
		}
		// Screen height minus room for two button rows and 16 pixels, capped at 240.
		panelHeight = Main.screenHeight - (Button.buttonHeight << 1) - 16;
		if (panelHeight > 240)
		{
			panelHeight = 240;
		}
		// Number of text lines the message area can show, plus 5 spare, because draw starts two
		// rows above the scroll position.
		visibleRows = ((panelHeight - rowHeight * 3) / Main.lineHeight) + 5;
		panelX = (Main.screenWidth / 2) - (panelWidth / 2);
		panelY = (Main.screenHeight / 2) - (panelHeight / 2);
		panelY = panelY + 8;
		scrollState.set(0, 0, 0, 0);

		titleWidth = rowHeight * 3;
		if (titleWidth > 70)
		{
			titleWidth = 70;
		}
		if (rowHeight < 20)
		{
			nameTruncateLength = 4;
		}

		// With panelWidth 180 and rowHeight 20: titleWidth is 60, and 1 + (180 - 60 - 20) / 19 = 6
		// tabs.
		visibleCount = 1 + (panelWidth - titleWidth - 20) / (rowHeight - 1);
		// This first window is not shifted back at the end of the list; refreshSelection
		// recomputes it through selectChat when any channel exists.
		firstVisible = selectedIndex - (visibleCount / 2);
		if (firstVisible < 0)
			firstVisible = 0;
		lastVisible = firstVisible + visibleCount;
		if (lastVisible > chatItems.size())
		{
			lastVisible = chatItems.size();
		}
		// Centers the tab strip. For the same numbers, ((180 - 5 * 19 - 60) / 2) - 18 = -6.
		startPadding = ((panelWidth
					- ((visibleCount - 1) * (rowHeight - 1)) - titleWidth) / 2) - 18;


		chatButton = new Button("chat", this, 0);
		// The touch area covers the panel below the tab row and leaves room for two more rows at
		// the bottom.
		touchScroller = new TouchScroller(panelX, panelY + rowHeight, panelWidth,
				panelHeight - (rowHeight * 3), 0, 0, 0);
		scrollBar.setup(panelX + panelWidth - 6, panelY + rowHeight + 10,
				panelHeight - rowHeight - MenuBar.getHeight() - 25, Screen.colors[9]);

		openButton = new Button(Strings.closeLabel, this, 1);
		actionButton = new Button(Strings.closeLabel, this, 1);
		actionButton.setPosition(panelX + (panelWidth / 2) + 15, panelY + panelHeight - 8);
                
		labelWidth = FontSet.titleFont.stringWidth(Strings.chatTitle);
                
		cancelButton = new Button(Strings.writeLabel, this, 4);
		cancelButton.setPosition(panelX + (panelWidth / 2) - Button.buttonWidth - 15, panelY
				+ panelHeight - 8);
		// Shrinks the height only after the buttons, scroller and scroll bar have been placed, so
		// they keep the larger layout while drawing uses the smaller one.
		panelHeight = panelHeight - (16);

		refreshSelection();

	}

	/**
	 * Activates the open button; if channels exist, it repairs an out-of-range index when nothing
	 * is selected, then reloads selectedChat from selectedIndex through selectChat.
	 */
	public void refreshSelection()
	{
		activeButton = openButton; // also before the first channel: addLine relabels it
		if (chatItems.size() == 0)
		{
			return;
		}
		if (selectedChat == null && chatItems.size() > 0)
		{
			if (selectedIndex < 0 || selectedIndex >= chatItems.size())
				selectedIndex = 0;
			selectedChat = (Chat) chatItems.get(selectedIndex);
			selectChat();
		}

		if (selectedChat != null)
		{
			selectChat();
		}
	}

	/**
	 * Draws the parent screen first so the chat panel covers it.
	 */
	public void draw(Graphics gr1)
	{

		if (parent != null)
			parent.draw(gr1);

		Main.resetClip(gr1);
		Screen.drawPanel(gr1, panelX - 10,
				panelY - Main.titleBarHeight - 6,
				panelWidth + 20, panelHeight + Main.titleBarHeight + 12);
		int x = panelX + startPadding, y = panelY + topPadding;

		if (chatItems.size() > 0 && selectedChat != null)
		{
			// The left arrow appears only when tabs are hidden before the window; it switches
			// source rows every 3 frames while one of them is unread.
			if (firstVisible > 0)
			{
				gr1.drawRegion(images[13],
						0, (hasUnreadAbove && Main.frame % 6 < 3) ? 16 : 0, 13, 8, 6,
						x - 6, y + (topPadding << 1), 3);
			}

			gr1.setColor(colors[7]);
			// Tabs before the selection go left to right, each rowHeight + 5 pixels apart; x ends
			// at the title box's left edge.
			for (int ic = firstVisible; ic < selectedIndex; ic++)
			{
				boolean blinker = ((Chat) chatItems.get(ic)).unread;
				gr1.drawRegion(images[17], 0,
						0, 32, 32, 2, x, y - 15, 0);
				// An unread tab shows the overlay image on one frame in ten.
				if (blinker && Main.frame % 10 == 0)
				{
					gr1.drawRegion(images[10], 0, 0,
							32, 32, 2, x, y - 15, 0);
				}
				FontSet.titleFont.drawString(gr1, shortNames[ic], x + rowHeight / 2 + 2, y + (rowHeight / 2) - 7, 2, true);
				x += rowHeight + 5;

			}

			listEndX = x;
			int titleX = listEndX + titleWidth - 1;

			// Tabs after the selection start at the title box's right edge and are spaced
			// rowHeight + 4 apart.
			for (int ic = lastVisible - 1; ic >= selectedIndex + 1; ic--)
			{
				Chat gchat = (Chat) chatItems.get(ic);
				boolean blinker = gchat.unread;

				gr1.drawImage(images[17], titleX + ((ic - selectedIndex - 1) * (rowHeight + 4)), y - 15, 0);
				if (blinker && Main.frame % 10 == 0)
				{
					gr1.drawImage(images[10], titleX + ((ic - selectedIndex - 1) * (rowHeight + 4)), y - 15, 0);
				}
				FontSet.titleFont.drawString(gr1, shortNames[ic], titleX + ((ic - selectedIndex - 1) * (rowHeight + 4)) + (rowHeight / 2), y + (rowHeight / 2) - 7, 2, true);

			}

			if (lastVisible < chatItems.size())
			{
				gr1.drawRegion(images[13],
						0, (hasUnreadBelow && Main.frame % 6 < 3) ? 16 + 8 : 8, 13,
						8, 6, titleX + 7, y + (topPadding << 1), 3);
			}

			/*
			 * drawing the selected chat title box below:
			 */
			{
				int endX = listEndX + titleWidth;
				int beginX = listEndX;
				// Tiles the title box in 32-pixel pieces: with titleWidth 60, 60 / 32 = 1, so it
				// draws a left piece at beginX and an end piece at beginX + 28. Below 32, only the
				// left piece is drawn.
				for (int ib = 0; ib <= (endX - beginX) / 32; ib++)
				{
					if (ib == 0)
					{
						gr1.drawImage(images[9], beginX, (panelY - Main.titleBarHeight
									- 6) + 13 + Main.titleBarHeight - 20, 0);

					}
					else if (ib == (endX - beginX) / 32)
					{
						gr1.drawRegion(images[9], 0, 0, 32,
								32, 2,
								beginX + titleWidth - 32, (panelY - Main.titleBarHeight
									- 6) + 13 + Main.titleBarHeight - 20, 0);
					}
					else
					{
						gr1.drawImage(images[16],
								beginX + (ib << 5), (panelY - Main.titleBarHeight - 6) + 13 + Main.titleBarHeight - 20, 0);
					}
				}

			}

			String realName; // actual name or shortened version.
			// A name is shown whole only if it is narrower than the box minus 4 pixels.
			if (FontSet.titleFont.stringWidth(selectedChat.name) < titleWidth - 4)
			{
				realName = selectedChat.name;
			}
			else
			{
				realName = selectedChat.name.substring(0, Math.min((nameTruncateLength
							- 1) << 1, selectedChat.name.length()))
					+ "..";
			}
			FontSet.titleFont.drawString(gr1, realName, listEndX + titleWidth / 2, y + (rowHeight / 2) - 7, 2, true);

			// end selected chat title box drawing

			y += rowHeight;

			/*
			 * drawing the selected chat's text below:
			 */

			int bottomGap = (selectedChat.type == 0) ? 17 : 0;
			if (Main.touchMode)
			{
				bottomGap = 3;
			}
			// The clip leaves room under the text for the input field: 17 pixels for type-0
			// channels, 3 in touch mode, and none otherwise.
			gr1.setClip(panelX, y, panelWidth, panelHeight - rowHeight - 7 - bottomGap);
			// Shifts content up by the scroll position, so line ic lands at y + 2 + ic *
			// lineHeight in content coordinates.
			gr1.translate(0, -scrollState.position);
                        
                        // Starts two lines above the first fully visible one; for example,
                        // position 100 with lineHeight 12 gives 8 - 2 = 6.
                        firstRow = (scrollState.position / Main.lineHeight) - 2;
                        if (firstRow < 0) {
                            firstRow = 0;
                        }
			lastRow = firstRow + visibleRows;
			for (int ic = firstRow; ic <= lastRow; ic++)
			{
				if (ic >= selectedChat.messages.size() || ic < 0)
				{
					continue;
				}
				ChatLine tl = (ChatLine) selectedChat.messages.get(ic);
				// Alignment 1 marks the user's own lines, which are drawn right-anchored at the
				// panel's right edge in their own font.
				if (tl.alignment == 1)
				{
					FontSet.ownTextFont.drawString(gr1,
							tl.text, panelX - topPadding + 
							panelWidth, y + 2 + ic * Main.lineHeight, 1, true);
				}
				else
				{
					FontSet.textFont.drawString(gr1,
							tl.text, panelX + topPadding, y + 2 + ic * Main.lineHeight, 0, true);
				}
			}
			Main.resetClip(gr1);
			if (scrollState.max > 0)
			{
				scrollBar.render(gr1);
			}

			if (selectedChat.type == 0 && !Main.touchMode)
				selectedChat.input.render(gr1);
		}
		RandomUtil.drawTitle(gr1, panelX + panelWidth / 2, panelY - Main.titleBarHeight
					+ 9, FontSet.titleFont, Strings.chatTitle);
		if (actionButton != null && Main.touchMode)
		{
			actionButton.render(gr1);
		}
		cancelButton.render(gr1);
                
                if (!Main.touchMode) {
                    super.draw(gr1);
                }
	}

	/**
	 * Keeps index within 0..max. With wrap, max 4 turns -1 into 4 and 5 into 0; without wrap it
	 * turns them into 0 and 4.
	 */
	private static int clampIndex(int index, int max, boolean wrap) {
            if (index < 0) {
                if (wrap) return max; else return 0;
            } else if (index > max) {
                if (wrap) return 0; else return max;
            }
            return index;
        }

	/**
	 * Updates the parent first so the screen underneath keeps running, then handles scrolling,
	 * buttons, unread flags, key and tap selection, and the send key.
	 */
	public void update()
	{
		if (parent != null)
		{
			parent.update();
		}

		if (Main.touchMode)
		{
			touchScroller.handleInput();
			scrollState.position = touchScroller.offset;
		}

		if (actionButton != null && Main.touchMode
			&& isButtonPressed(actionButton))
		{
			Main.pointerDown[0] = false;
			actionButton.press();

		}

		if (cancelButton != null && Main.touchMode
			&& isButtonPressed(cancelButton))
		{
			Main.pointerDown[0] = false;
			cancelButton.press();

		}

		if (!Main.touchMode && Main.isKeyPressed(13) && actionButton != null)
		{
			actionButton.press();
		}

		// Cleared and recomputed on every frame from the channels outside the window.
		hasUnreadAbove = false;
		hasUnreadBelow = false;
		if (chatItems.size() > 0 && selectedChat != null)
		{
			// flag unread chats that are scrolled out of view
			for (int ic = 0; ic < chatItems.size(); ic++)
			{
				if (ic < firstVisible || ic >= lastVisible)
				{
					Chat gchat = (Chat) chatItems.get(ic);
					if (gchat.unread)
					{
						if (ic < firstVisible)
						{

							hasUnreadAbove = true;
						}
						else
						{
							hasUnreadBelow = true;
						}
					}
				}
			}
			if (chatItems.size() == 0)
			{
				selectedIndex = 0;
			}

			if (scrollState.max > 0)
			{
				scrollBar.update(scrollState.position, scrollState.max);
			}
			if (Main.touchMode)
			{
				touchScroller.update();
			}
			else
			{
				// advance the scroll animation twice per frame
				scrollState.step();
				scrollState.step();
			}

			if (selectedChat.type == 0)
			{
				if (!Main.touchMode)
					selectedChat.input.update();
				else
				{
					if (awaitingReply)
					{
						selectedChat.input.update();
					}
				}
			}
		}
		else if (selectedChat == null && chatItems.size() > 0)
		{
			// Channels exist but none is selected yet, so the first one is taken.
			selectedIndex = 0;
			selectedChat = (Chat) chatItems.get(selectedIndex);
			selectChat();
		}
		if (chatItems.size() > 0 && selectedChat != null)
		{
			int beforeSel = selectedIndex;
			// Key 4 moves the selection left, but not below 0. Key 6 moves it right and wraps from
			// the last channel to the first through clampIndex.
			if (Main.keyDown[4])
			{
				if (selectedIndex != 0)
				{
					selectedIndex--;
				}
				Main.clearKey(4);
			}
			else if (Main.keyDown[6])
			{
				selectedIndex++;
				Main.clearKey(6);
			}
			selectedIndex = clampIndex(selectedIndex, chatItems.size() - 1, true);
			// Keys 2 and 8 move the scroll target by one line, kept within 0..max.
			if (Main.keyDown[2])
			{
				scrollState.target -= Main.lineHeight;
				if (scrollState.target
						< 0)
				{
					scrollState.target = 0;
				}
				Main.clearKey(2);
			}
			else if (Main.keyDown[8])
			{
				scrollState.target += Main.lineHeight;
				if (scrollState.target > scrollState.max)
				{
					scrollState.target = scrollState.max;
				}
				Main.clearKey(8);
			}
			// selectChat runs only when the index actually changed, because it resets the input
			// text and the scroll position.
			if (beforeSel != selectedIndex)
			{
				selectChat();
			}

		}

		// Key 5 presses chatButton, which was built with id 0, the id onCommand treats as send.
		if (Main.isKeyPressed(5) && selectedChat != null)
		{
			if (selectedChat.input.getText() != null)
				chatButton.press();
		}

		// Touch functionality
		if (chatItems.size() > 0 && selectedChat != null && Main.pointerClicked[0])
		{

			int touchX = panelX;
			int touchY = panelY;

			int touchLeft = panelX + startPadding;
			int touchRight = listEndX + titleWidth - 1 + (lastVisible - 1 - selectedIndex) * (rowHeight + 4);
			int newselect = selectedIndex;
			// Only taps inside the tab row change the channel; taps beside the visible tabs jump a
			// whole window.
			if (Main.isPointerIn(panelX, touchY, panelWidth, rowHeight, 0))
			{
				if (Main.pointerX[0] < listEndX && Main.pointerX[0] > touchLeft)
				{
					// Java division rounds toward zero. With a step of 25, a tap 10 pixels left of
					// listEndX selects selectedIndex - 1, and a tap 30 pixels left selects
					// selectedIndex - 2.
					newselect = selectedIndex + (Main.pointerX[0] - listEndX) / (rowHeight + 5) - 1;
				}
				else if (Main.pointerX[0] > listEndX + titleWidth
					&& Main.pointerX[0] < touchRight)
				{
					newselect = selectedIndex + ((Main.pointerX[0] - listEndX - titleWidth) / (rowHeight + 4)) + 1;
				}
				else if (Main.pointerX[0] < touchLeft)
				{

					newselect = selectedIndex - visibleCount;
				}
				else if (Main.pointerX[0] > touchRight)
				{

					newselect = selectedIndex + visibleCount;
				}
			}
			newselect = clampIndex(newselect, chatItems.size() - 1, false);

			if (newselect != selectedIndex)
			{
				selectedIndex = newselect;
				selectChat();
				// The click is consumed only when it changed the channel, leaving other taps to
				// super.update.
				Main.pointerClicked[0] = false;
			}

		}

		super.update();
	}

	/**
	 * For a type-0 channel, the input field gets the key first and a key it consumes ends
	 * handling.
	 */
	public boolean handleKey(int keycode)
	{
		super.handleKey(keycode);

		if (chatItems.size() > 0 && selectedChat != null
			&& selectedChat.type == 0)
		{
			if (selectedChat.input.handleKey(keycode))
			{
				return true;
			}
		}

		return super.handleKey(keycode);
	}

	/**
	 * Rebuilds the tab labels from the first 4 characters of each name; it must follow any change
	 * to chatItems, because draw indexes shortNames by channel position.
	 */
	private static void buildShortNames()
	{
		shortNames = new String[chatItems.size()];
		for (int i = 0; i < shortNames.length; i++)
		{
			Chat gsugg = (Chat) chatItems.get(i);
			if (gsugg.name.length() <= 4)
			{
				shortNames[i] = gsugg.name;
			}
			else
			{
				shortNames[i] = gsugg.name.substring(0, 4);
			}
		}
	}

	/**
	 * @param i
	 *            number of text lines to scroll by
	 */
	public void scrollBy(int i)
	{
		// Follows new lines only when the view is near the end. With contentHeight 300 and
		// panelHeight 200, position 260 gives 260 + 50 > 300, so the view scrolls by i lines.
		if (Main.touchMode)
		{
			touchScroller.contentHeight = selectedChat.contentHeight;
			if (touchScroller.offset + panelHeight / 4 > touchScroller.contentHeight
				&& touchScroller.contentHeight > 0)
			{
				touchScroller.target += Main.lineHeight * i;
			}
		}
		else
		{
			scrollState.max = selectedChat.contentHeight;
			if (scrollState.position + panelHeight / 4 > scrollState.max)
			{
				scrollState.target += Main.lineHeight * i;
			}
		}
	}

	private void selectChat()
	{
		// Reloads the selected channel from selectedIndex, clears its input, sets soft buttons for
		// type 0, clears an active alert, scrolls to the end, and recenters the tab window.
		selectedChat = (Chat) chatItems.get(selectedIndex);
		if (this.activeButton == null)
		{
			this.activeButton = openButton;
		}

		if (selectedChat.type == 0)
		{
			selectedChat.input.setText("");
			if (!Main.touchMode)
			{
				selectedChat.input.setFocused(true);

				leftButton = chatButton;
				rightButton = selectedChat.input.getMenuButton();
			}
		}
		else
		{
			leftButton = null;
			rightButton = null;
		}

		if (selectedChat.alertTicks > 0)
		{
			// Visiting a channel whose alert is running marks it read.
			selectedChat.alertTicks = -1;
			selectedChat.unread = false;
		}
		if (selectedChat.contentHeight > 0)
		{
			// In key mode the view starts one quarter panel above the end, and the target is the
			// end, so it scrolls there with animation.
			int startY = selectedChat.contentHeight - panelHeight / 4;
			if (startY < 0)
			{
				startY = 0;
			}
			if (Main.touchMode)
			{
				touchScroller.contentHeight = selectedChat.contentHeight;
				touchScroller.target = selectedChat.contentHeight;
			}
			else
			{
				scrollState
				.set(0, selectedChat.contentHeight, 0, startY);
				scrollState.target = selectedChat.contentHeight;
			}
		}
		else
		{
			if (!Main.touchMode)
			{
				scrollState.set(0, 0, 0, 0);
			}
			else
			{
				touchScroller.contentHeight = 0;
				touchScroller.target = 0;
			}
		}
		// Centers the window and shifts it back at the end: 10 channels, 6 slots and selection 8
		// give 5..11, clipped to 10 and moved to 4..10.
		firstVisible = selectedIndex - (visibleCount / 2);
		if (firstVisible < 0)
			firstVisible = 0;
		lastVisible = firstVisible + visibleCount;
		if (lastVisible > chatItems.size())
		{
			lastVisible = chatItems.size();
			firstVisible = lastVisible - visibleCount;
			if (firstVisible < 0)
				firstVisible = 0;
		}

		buildShortNames();

	}

	/**
	 * Finds the channel named owner and appends chatType + text as one message, or creates a
	 * channel of type i. An empty text adds no message. With select, only selectedIndex moves;
	 * selectedChat is not reloaded here.
	 */
	public void addLine(String owner, String chatType, String text, byte i,
			boolean select)
	{
		for (int ic = 0; ic < chatItems.size(); ic++)
		{
			Chat gchat = (Chat) chatItems.get(ic);
			// Matches names exactly, so "Bob" and "bob" are separate channels.
			if (gchat.name.compareTo(owner) == 0)
			{
				if (select)
				{
					selectedIndex = ic;
				}
				if (text.length() > 0)
				{
					gchat.addMessage(chatType + text, owner);
				}
				trimMessages(); // at most 80 lines a channel
				return;
			}
		}
		// New type-0 channels start with a line built from Strings.chatWithPrefix and the owner
		// name.
		Chat newChat = new Chat(owner, i);
		if (i == 0)
		{
			newChat.addMessage(Strings.chatWithPrefix + owner,
					owner);
		}
		if (text.length() > 0)
		{
			newChat.addMessage(chatType + text, owner);
		}
		chatItems.add(newChat);
		buildShortNames();
		// The window is recomputed around the current selection, before select moves the index to
		// the new last channel.
		firstVisible = selectedIndex - (visibleCount / 2);
		if (firstVisible < 0)
		{
			firstVisible = 0;
		}
		lastVisible = firstVisible + visibleCount;
		if (lastVisible > chatItems.size())
		{
			lastVisible = chatItems.size();
			firstVisible = lastVisible - visibleCount;
			if (firstVisible < 0)
			{
				firstVisible = 0;
			}
		}
		if (chatItems.size() > 1)
		{
			// With more than one channel, the close button offers the menu that case 1 of
			// onCommand shows.
			activeButton.label = Strings.closeMenuLabel;
		}
		if (select)
		{
			selectedIndex = chatItems.size() - 1;
		}
	}

	/**
	 * Only sets selectedIndex; a name that matches no channel leaves it unchanged.
	 */
	public static void selectChatByName(String name)
	{
		for (int ic = 0; ic < chatItems.size(); ic++)
		{
			Chat gchat = (Chat) chatItems.get(ic);
			if (gchat.name.compareTo(name) == 0)
			{
				selectedIndex = ic;
				return;
			}
		}
	}

	/**
	 * Keeps at most 80 lines per channel by removing from the front; a channel with 95 lines loses
	 * its first 15, then its layout is recomputed.
	 */
	public static void trimMessages()
	{
		for (int ic = 0; ic < chatItems.size(); ic++)
		{
			Chat gchat = (Chat) chatItems.get(ic);
			int msgSize = gchat.messages.size();
			if (msgSize > 80)
			{
				for (int s = 0; s < msgSize - 80; s++)
				{
					// drop the oldest messages
					gchat.messages.remove(0);

				}
				gchat.updateLayout();
			}

		}
	}

	public void onTimerEvent(Graphics g, int timerID, int timeLeft,
			int totalLength, Object otherInfo)
	{
	}

	private static Button openButton;

	/**
	 * 0 sends the typed text, 1 closes or asks which to close, 2 removes the selected channel, 3
	 * closes the screen, and 4 starts editing.
	 */
	public void onCommand(int flag, Object otherInfo)
	{
		Chat chat;
		switch (flag)
		{
			case 0:
				chat = selectedChat;
				String actualmsg = ""; // typed text;
				if (chat.input != null)
				{
					actualmsg = chat.input.getText();
				}

				if (actualmsg.length() > 0)
				{
					String[] lines;

					// Wraps the text to the panel width minus both paddings and 8 pixels, using
					// the sizes of Main.chat.
					lines = FontSet.textFont
							.wrap(actualmsg,
									Main.chat.panelWidth - (Main.chat.topPadding << 1) - 8);
                                        
					// Alignment 1 makes the lines draw as the user's own, right-aligned.
					ChatLine[] thelines = Chat.createLines(lines, (byte) 1);
					if (thelines != null)
					{
						for (int b = 0; b < thelines.length; b++)
						{
							chat.messages.add(thelines[b]);

						}
					}

					chat.updateLayout();
					// Scrolls only if this channel is the one on screen.
					if (ChatScreen.selectedChat != null && ChatScreen.selectedChat == chat)
					{
						Main.chat.scrollBy(lines.length);
					}
					Network network = Network.getInstance();
					// The packet carries the channel name and the unwrapped text as two UTF
					// strings. An exception while writing or sending is swallowed, and the local
					// copy stays.
					Packet packet = Network.createPacket((byte) -73);
					try
					{
						packet.output().writeUTF(chat.name);
						packet.output().writeUTF(actualmsg);
						network.connection.send(packet);
						packet.finish();
					}
					catch (Exception e)
					{
					}
				}
				// The input is cleared and awaitingReply ends whether or not anything was sent.
				if (chat.input != null)
					chat.input.setText("");
				awaitingReply = false;
				break;

			case 1:
				// With one channel or none, the close command leaves the screen directly and hands
				// display back to the parent.
				if (chatItems.size() <= 1)
				{
					open = false;
					parent.show(); // the screen under the chat is the top one again
					parent = null;
					break;
				}
				// Otherwise a popup offers closing the selected channel (2) or the whole screen
				// (3).
				ItemList buttons = new ItemList();
				Button donebtn = new Button(Strings.closeChatLabel,
						this, 2);
				Button nobtn = new Button(Strings.closeAllLabel,
						this, 3);
				buttons.add(donebtn);
				buttons.add(nobtn);
				Main.popup.show(buttons);
                                
				break;

			case 2:
				if (selectedIndex < 0 || selectedIndex >= chatItems.size())
				{
					break;
				}
				Chat g2hat = (Chat) chatItems.get(selectedIndex);
				if (g2hat != null)
				{
					chatItems.remove(selectedIndex);
					// Selection moves to the previous channel, or stays at 0.
					if (selectedIndex > 0)
					{
						selectedIndex--;
					}
					if (chatItems.size() == 0)
					{
						// With no channels left, the soft buttons are reset and only actionButton
						// remains on the right.
						selectedChat = null;
						activeButton = null;
						leftButton = null;
						rightButton = actionButton;
					}
					else
					{
						selectChat();
					}
				}

				if (chatItems.size() == 1)
				{
					// Back to one channel, so the close button closes the screen directly again.
					activeButton.label = Strings.closeLabel;
				}
				break;

			case 3:
				// Closes the screen but keeps every channel in chatItems.
				open = false;
				parent.show();
				parent = null;
				break;

			case 4:
				selectedChat.input.startEditing();
				// Lets update feed the input field in touch mode until the next send.
				awaitingReply = true;
				break;
		}
	}

	/**
	 * Drops all shared state; initStatics must run before another ChatScreen is built or drawn,
	 * since those paths call chatItems.size().
	 */
	public static void clears()
	{
		selectedIndex = 0;
		chatItems = null;

		shortNames = null;
		selectedChat = null;
		chatButton = null;

		actionButton = null;
		openButton = null;
		cancelButton = null;
	}

	public static void initStatics() {
            selectedIndex = 0;
            chatItems = new ItemList();
        }
}
