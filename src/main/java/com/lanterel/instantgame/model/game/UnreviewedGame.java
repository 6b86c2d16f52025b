package com.lanterel.instantgame.model.game;

/**
 * 待审核的游戏: the same fields as a developer's game
 */
public class UnreviewedGame extends DeveloperGame {
}
