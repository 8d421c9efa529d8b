/*
 * A mutable holder of public gender, age and confidence fields, which toString prints together.
 */
package versa.recognize.api.bean;

public  class HumanAttrResult {
    public int gender;
    public  int age;
    public  float confidence;
    @Override
    public String toString(){
        return "gender:"+gender+" age:"+age+" confidence:"+confidence;
    }
}
