/*
 * An Android Application subclass that carries one mutable int, position, which reads 0 until
 * setPosition is called.
 */
package jp.cyvonex.superformula.entity;

import android.app.Application;

public class GlobalsEntity extends Application {

    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
