/*
 * One titled home section holding its kind and a list that is created empty with each instance.
 */
package com.oblatia.xylg.entity;

import java.util.ArrayList;

public class HomeEntity {
	public String mTitle;
	public BaseEntity.EntityType mEntityType;
	public ArrayList<BaseEntity> mEntities = new ArrayList<BaseEntity>();
}
