/*
 * The three structure kinds used to pick bands and resolution priority.
 */
package brasalor.structure;

public enum StructureCategory {
  DUNGEON,
  EXPLORATION,
  TAME
}
