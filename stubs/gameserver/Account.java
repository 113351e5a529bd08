// Part of the stand-in for the game's server: an account it keeps.
package gameserver;

final class Account {
    final String user, pass;
    final Chara ch;

    Account(String user, String pass, Chara ch) {
        this.user = user;
        this.pass = pass;
        this.ch = ch;
    }
}
