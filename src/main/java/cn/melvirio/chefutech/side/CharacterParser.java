package cn.melvirio.chefutech.side;

/** Same parser as utils.CharacterParser, under the name the city list uses. */
public class CharacterParser extends cn.melvirio.chefutech.utils.CharacterParser {
}
