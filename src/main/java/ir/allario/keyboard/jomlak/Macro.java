package ir.allario.keyboard.jomlak;

/**
 * A stored entry with a title and a body. The id is 0 until it is set explicitly or by the
 * three-argument constructor.
 */
public class Macro {

    //private variables
    int id;
    String body, title;



    // Empty constructor
    public Macro(){

    }
    // constructor
    public Macro(int id,String body, String title){
        this.id = id;
        this.body = body;
        this.title = title;
    }

    /**
     * Argument order is body, then title. The id stays 0.
     */
    public Macro(String body, String title){
        this.body = body;
        this.title = title;
    }


    // getting ID
    public int getId(){
        return this.id;
    }

    // setting id
    public void setId(int id){
        this.id = id;
    }

    // getting body
    public String getBody(){
        return this.body;
    }

    // setting body
    public void setBody(String body){
        this.body = body;
    }

    // getting title
    public String getTitle(){
        return this.title;
    }

    // setting title
    public void setTitle(String title){
        this.title = title;
    }

}
