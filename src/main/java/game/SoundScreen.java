package game;

/**
 * Built by BattleMenu before it sends the request this screen answers. The reply handler that
 * fills and shows it is not in the tree, so nothing uses a member of it.
 */
public final class SoundScreen extends BaseScreen {
}
