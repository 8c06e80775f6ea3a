/*
 * Holds one PersistableModel instance of a given class, creating it by reflection. It loads the
 * model from, or saves it to, shared preferences through the model's own methods and key.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.utils.SharedPreferenceUtility;

public class ModelManager<T extends PersistableModel>{
    public T model;
    public final Class<T> type;


    public ModelManager(Class<T> type){
        this.type = type;
        this.model = this.newInstance();
    }

    /**
     * Calls the class's no-argument constructor. Any exception is swallowed and null is returned.
     */
    public final T newInstance(){
        T instance = null;

        try {

            instance = type.newInstance();

        } catch (Exception e) {

            // instantiation failed, null is returned
        }
        return instance;
    }

    /**
     * A null argument replaces the model with a fresh instance instead of storing null.
     */
    public final ModelManager setModel(T model) {
        if (model == null) {
            this.model = this.newInstance();
            return this;
        }
        this.model = model;
        return this;
    }

    public final T getModel(){
        return model;
    }

    public final void persistInSharedPrefs(){
        if (this.model != null) {
            this.model.persistInSharedPrefs();
        }
    }

    /**
     * Reads from the private or the regular store, as isPrivate says. A null or empty string
     * leaves the model unchanged and returns null; otherwise the same model instance is filled and
     * returned.
     */
    public final T loadFromSharedPrefs(){
        String jsonFromSharedPrefs;

        if (this.model.isPrivate()) {
            jsonFromSharedPrefs = SharedPreferenceUtility.getPrivateString(model.getSharePrefId());
        } else {
            jsonFromSharedPrefs = SharedPreferenceUtility.getString(model.getSharePrefId());
        }

        if (jsonFromSharedPrefs != null && !jsonFromSharedPrefs.equals("")) {
            model.loadFromSharedPrefs(jsonFromSharedPrefs);
            return model;

        } else {
            return null;
        }
    }
}
