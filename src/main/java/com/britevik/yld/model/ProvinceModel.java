/*
 * Three-level region tree: each province holds CityModel children, and each city holds Area
 * children. Every level carries an int ID and a name. The lists are null until set, so walking the
 * tree needs a null check at each level. A city index valid under one province may be out of range
 * under another, so a lower-level selection has to be reset when the level above changes.
 */
package com.britevik.yld.model;

import java.util.List;

/**
 * 省，City 为它的市，每个市的 Area 为它的区。
 */
public class ProvinceModel {
    private int ID;
    private String Name;
    private List<CityModel> City;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<CityModel> getCity() {
        return City;
    }

    public void setCity(List<CityModel> City) {
        this.City = City;
    }

    public static class CityModel {
        private int ID;
        private String Name;
        /**
         * The field and its element type share the name Area; in a type position inside CityModel,
         * Area means the nested class.
         */
        private List<Area> Area;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<Area> getArea() {
            return Area;
        }

        public void setArea(List<Area> Area) {
            this.Area = Area;
        }

        public static class Area {
            private int ID;
            private String Name;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }
}
